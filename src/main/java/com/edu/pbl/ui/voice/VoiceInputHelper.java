/*
 * Push-to-talk voice input for an EditText using the iFlytek recognizer. Pressing the button
 * records a start time and starts listening with cloud Mandarin settings; releasing it stops
 * listening and records an end time. Results are either joined as dictation text after whatever
 * the field held at press time or, in translate mode, shown as source and target text. Errors are
 * toasted only when the last press lasted over a second.
 */
package com.edu.pbl.ui.voice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.pbl.common.SpeechResultParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInputHelper {
    private boolean translateMode = false;
    private String prefixText;
    private EditText inputField;
    private RecognizerListener recognizerListener;
    /**
     * LinkedHashMap keeps results in arrival order while letting a result with the same sn replace
     * its earlier text.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private SpeechRecognizer recognizer;
    private Toast toast;
    private Date speechStartTime;
    private Date speechEndTime;

    public VoiceInputHelper(Context context, EditText inputField, Button voiceInputButton) {
        this.recognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {}

            @Override
            public void onError(SpeechError error) {
                // Both times come from the button's touch handler; with a press of 1000 ms or less
                // the error is ignored, so a quick tap shows no message.
                if (speechStartTime != null && speechEndTime != null) {
                    long timeGap = speechEndTime.getTime() - speechStartTime.getTime();
                    if (timeGap > 1000) {
                        String description = error.getPlainDescription(true);
                        // The character class splits at the first '.', '（', 错, 误 or 码, and only
                        // the text before it is shown.
                        String[] array = description.split("[.（错误码]");

                        if (translateMode && error.getErrorCode() == 14002) {
                            showToast(array[0] + ".\n请确认是否已开通翻译功能");
                        } else {
                            showToast(array[0] + ".");
                        }
                    }
                }
            }

            @Override
            public void onEndOfSpeech() {}

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {}

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                Log.d("Result:", result.getResultString());

                if (translateMode) {
                    handleTranslateResult(result);
                } else {
                    handleDictationResult(result);
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {}
        };

        this.inputField = inputField;

        this.recognizer = SpeechRecognizer.createRecognizer(context, null);
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecognition();
                        showToast("请开始说话 (核心技术由科大讯飞提供)");
                        speechStartTime = new Date();
                        break;

                    case MotionEvent.ACTION_UP:
                        stopRecognition();
                        showToast("识别结束");
                        speechEndTime = new Date();
                        break;
                }

                // Returning false leaves the event for the button's own handling, such as its
                // pressed state.
                return false;
            }
        });
    }

    private void handleDictationResult(RecognizerResult result) {
        String translationResult = SpeechResultParser.parseWords(result.getResultString());

        // If the JSON cannot be parsed, sn stays null and the result is stored under the null key.
        String sn = null;

        try {
            JSONObject object = new JSONObject(result.getResultString());
            sn = object.optString("sn");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        resultMap.put(sn, translationResult);

        StringBuffer stringBuffer = new StringBuffer();

        for (String key : resultMap.keySet()) {
            stringBuffer.append(resultMap.get(key));
        }

        // If the field held "Note: " at press time and the results are "hello" then "world", it
        // shows "Note: helloworld"; the cursor is then put at the end.
        inputField.setText(prefixText + stringBuffer.toString());
        inputField.setSelection(inputField.length());
    }

    private void handleTranslateResult(RecognizerResult result) {
        String targetResult = SpeechResultParser.parseTranslation(result.getResultString(), "dst");
        String sourceResult = SpeechResultParser.parseTranslation(result.getResultString(), "src");

        // Both parts must be present; otherwise the field is left unchanged and a toast is shown.
        if (TextUtils.isEmpty(targetResult) || TextUtils.isEmpty(sourceResult)) {
            showToast("解析结果失败，请确认是否已开通翻译功能。");
        } else {
            inputField.setText("原始语言:\n" + sourceResult + "\n目标语言:\n" + targetResult);
        }
    }

    public void startRecognition() {
        // The current text becomes the prefix and old results are dropped, so each press appends
        // to the field instead of replacing it.
        prefixText = inputField.getText().toString();
        resultMap.clear();
        // Clearing params first resets earlier settings before the ones below are applied.
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");

        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "zh_cn");

        recognizer.setParameter("vad_bos", "6000");
        recognizer.setParameter("vad_eos", "6000");

        recognizer.setParameter("asr_ptt", "1");

        recognizer.startListening(recognizerListener);
    }

    public void showToast(String message) {
        // A single Toast is reused, so a new message replaces the shown text instead of queuing
        // another toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(message);
        toast.show();
    }

    public void stopRecognition() {
        recognizer.stopListening();
    }
}
