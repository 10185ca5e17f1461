/*
 * Speech-to-text demo. The button opens a fresh RecognizerDialog, and its results come back
 * through dialogListener. That listener sends each result either to plain dictation parsing or to
 * translation parsing, depending on isTranslating. Dictation pieces are kept in resultMap in
 * arrival order, keyed by their sn field, and all of them are rejoined into the EditText on each
 * result. Errors and init failures go through one reused Toast.
 */
package com.edu.pbl.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.pbl.common.SpeechResultParser;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceActivity extends BaseActivity {

    private Toast toast2;
    private EditText resultText;
    private Button recognizeButton;
    /**
     * Created in onCreate and released in onDestroy. In this class it is otherwise only logged,
     * since recognition runs through the dialog.
     */
    SpeechRecognizer speechRecognizer;
    /**
     * Chooses translation parsing in onResult and the translation hint in onError when true. It
     * starts false.
     */
    private boolean isTranslating = false;
    /**
     * LinkedHashMap keeps keys in first-insertion order, so the joined text follows the order in
     * which the sn values first arrived, even when a later result replaces an earlier piece.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (isTranslating) {
                showTranslateResult(result);
            } else {
                showIatResult(result);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Error code 14002 in translation mode adds a hint that the translation feature may
            // not be enabled.
            if (isTranslating && error.getErrorCode() == 14002) {
                showToast(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                showToast(error.getPlainDescription(true));
            }
        }

    };

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("MainActivity", "SpeechRecognizer init() code = " + code);
            // Any non-zero init code is reported to the user with the code itself.
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Not passed to any recognizer: results come through the dialog. It only logs the raw result,
     * and its other callbacks do nothing.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            Log.d("Result:", recognizerResult.getResultString());
        }

        @Override
        public void onError(SpeechError speechError) {
            String str = speechError.getPlainDescription(true);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    private void showIatResult(RecognizerResult result) {
        String text = SpeechResultParser.parseWords(result.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            // If the JSON cannot be parsed, sn stays null, and the text is stored under the null
            // key, which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A result with an sn already seen overwrites that piece in place. Example: pieces ab (sn
        // 1) and cd (sn 2) display as abcd, and a new result for sn 1 with xy gives xycd.
        resultMap.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }

        resultText.setText(resultBuffer.toString());
        // Moves the cursor to the end of the rebuilt text.
        resultText.setSelection(resultText.length());
    }

    private void showTranslateResult(RecognizerResult results) {
        String trans = SpeechResultParser.parseTranslation(results.getResultString(), "dst");
        String oris = SpeechResultParser.parseTranslation(results.getResultString(), "src");

        // Both the dst and src texts must be present. If either is empty, nothing is written to
        // the field and only a toast is shown.
        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            showToast("解析结果失败，请确认是否已开通翻译功能。");
        } else {
            resultText.setText("原始语言:\n" + oris + "\n目标语言:\n" + trans);
        }
    }

    public void showToast(String str) {
        // Reusing one Toast replaces the shown text instead of queueing a new toast per message.
        toast2.setText(str);
        toast2.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_voice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speechRecognizer = SpeechRecognizer.createRecognizer(VoiceActivity.this, null);
        toast2 = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        resultText = (EditText) findViewById(R.id.iat_text);
        recognizeButton = (Button) findViewById(R.id.iat_recognize);
        recognizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
    }

    /**
     * Each call builds a new dialog and sets parameters on it before it starts.
     * Dialog results go to dialogListener.
     */
    private void startListening()
    {
        RecognizerDialog recognizerDialog;
        // Clearing before each session keeps text from an earlier dialog out of the new result.
        resultMap.clear();
        recognizerDialog = new RecognizerDialog(VoiceActivity.this, initListener);
        Log.i("mIat", "" +speechRecognizer);
        recognizerDialog.setParameter("domain", "iat");
        recognizerDialog.setParameter("language", "zh_cn");
        recognizerDialog.setParameter("accent", "mandarin ");
        recognizerDialog.setListener(dialogListener);
        recognizerDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any ongoing work before destroying the recognizer created in onCreate.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

}
