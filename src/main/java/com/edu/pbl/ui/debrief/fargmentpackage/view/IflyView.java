/*
 * A compound view that switches between keyboard and voice input and turns held-button speech into
 * text with the iFlytek SpeechRecognizer. Pressing the record button starts a recognition session
 * and releasing it stops the session. Partial results arrive in recognizerListener and are merged
 * into iatResults, either by sentence number or as a translation pair. The last chunk is handed to
 * the IflyActionListener. setMode swaps the toggle buttons and the voice panel and reports each
 * switch to the same listener.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.common.SpeechResultParser;
import com.edu.pblstudent.R;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  语音控件
 */
public class IflyView extends LinearLayout {

    // 语音听写对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    //文字识别监听
    private IflyActionListener iflyActionListener;

    private LinearLayout llVoice;
    private TextView voiceText,tvFinish;
    /**
     * Chooses between translation handling and plain dictation handling, both for results and for
     * error messages.
     */
    private boolean mTranslateEnable = false;
    private Button btnVoiceText,btnTextVoice,ifly;

    private Toast mToast;
    /**
     * Set on press and release of the record button; onError compares them to decide whether an
     * error is worth showing.
     */
    private Date mstartTime, mendTime;

    /**
     * Reset at the start of each session and rebuilt from every chunk, so it always holds the
     * whole text recognised so far.
     */
    private String iatResults;//识别结果

    private Context context;
    public IflyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaches the layout to this view; this must run before initViews, whose findViewById
        // calls search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_iflytek, this, true);
        initViews();

    }

    private void initViews() {

        RelativeLayout llVoiceText = findViewById(R.id.llVoiceText);
        LinearLayout llText = findViewById(R.id.llText);
        llVoice = findViewById(R.id.llVoice);

        btnVoiceText = findViewById(R.id.btnVoiceText);
        btnTextVoice = findViewById(R.id.btnTextVoice);
        ifly = findViewById(R.id.btnIfly);
        voiceText = findViewById(R.id.voiceText);
        tvFinish = findViewById(R.id.tvFinish);

        //语音识别提示框
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // 创建语音听写对象
        mIat = SpeechRecognizer.createRecognizer(context, null);

        /*切换至语音模式*/
        btnVoiceText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (iflyActionListener != null){
                    iflyActionListener.onVoiceButtonClicked();
                }

                // Enters voice mode 200 ms after the host's onVoiceButtonClicked returns, so the
                // host's reaction happens before the panel appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    setMode(1);
                    }
                },200);
            }
        });
        /*切换至键盘输入*/
        btnTextVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setMode(0) fires onVoiceModeExited before onTextModeRequested reaches the
                // listener.
                setMode(0);
                if (iflyActionListener != null){
                    iflyActionListener.onTextModeRequested();
                }
            }
        });

        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the text button, onVoiceModeExited reaches the listener before
                // onFinishClicked.
                setMode(0);
                if (iflyActionListener != null){
                    iflyActionListener.onFinishClicked();
                }
            }
        });

        ifly.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecognition();
                        if (mTranslateEnable)
                            showToast("请开始说话 (核心技术由科大讯飞提供)");
                        else
                            showToast("请开始说话 (核心技术由科大讯飞提供)");
                        mstartTime = new Date();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecognition();
                        showToast("识别结束");
                        mendTime = new Date();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still gets its normal
                // pressed-state handling.
                return false;
            }
        });
    }


    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        public void onBeginOfSpeech() {
        }

        public void onError(SpeechError error) {
            // Errors are shown only after a press of more than one second. For example, a 600 ms
            // tap gives no toast, which keeps quick taps quiet.
            if (mstartTime != null && mendTime != null && mendTime.getTime() - mstartTime.getTime() > 1000) {
                // The bracket is a regex character class, so the text is cut at the first
                // occurrence of any one of those characters, and desc[0] is the part before it.
                String desc[] = error.getPlainDescription(true).split("[.（错误码]");
                // In translate mode, error code 14002 gets an extra line asking the user to check
                // that translation is enabled.
                if (mTranslateEnable && error.getErrorCode() == 14002) {
                    showToast(desc[0] + ".\n请确认是否已开通翻译功能");
                } else {
                    showToast(desc[0] + ".");
                }
            }
        }

        public void onEndOfSpeech() {
        }

        // Every chunk updates iatResults. Only the chunk flagged isLast passes the accumulated
        // text on, so the listener gets a single callback per session.
        public void onResult(RecognizerResult results, boolean isLast) {

            if (mTranslateEnable) {
                handleTranslateResult(results);
            } else {
                handleIatResult(results);
            }

            //最后一段结果，回调识别文字
            if (isLast) {
                if (iflyActionListener != null){
                    iflyActionListener.onTextRecognized(iatResults);
                }
            }

        }

        public void onVolumeChanged(int volume, byte[] data) {
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    //语音识别取值
    private void handleIatResult(RecognizerResult results) {
        // If the JSON cannot be parsed, sn stays null; LinkedHashMap accepts a null key, so the
        // chunk is still stored.
        String text = SpeechResultParser.parseWords(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A chunk with an sn already seen replaces the earlier text but keeps its first position.
        // For example, sn 1 "ab" then sn 2 "cd" joins to "abcd".
        mIatResults.put(sn, text);

        // The full text is rebuilt from every stored chunk each time, not appended, so replaced
        // chunks are reflected.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        iatResults = resultBuffer.toString();
    }

    //处理翻译结果
    private void handleTranslateResult(RecognizerResult results) {
        String dst = SpeechResultParser.parseTranslation(results.getResultString(), "dst");
        String src = SpeechResultParser.parseTranslation(results.getResultString(), "src");
        // Both parts must be non-empty. Otherwise iatResults keeps its previous value and only a
        // toast is shown.
        if (!TextUtils.isEmpty(dst) && !TextUtils.isEmpty(src)) {
            StringBuilder sb = new StringBuilder();
            sb.append("原始语言:\n");
            sb.append(src);
            sb.append("\n");
            sb.append("目标语言:\n");
            sb.append(dst);
            iatResults = sb.toString();
        } else {
            showToast("解析结果失败，请确认是否已开通翻译功能。");
        }
    }

    // 开始识别
    public void startRecognition() {
        // Clearing before each session stops text from the previous press leaking into the next
        // callback.
        iatResults = "";
        mIatResults.clear();
        // 设置参数
        setParam();
        mIat.startListening(recognizerListener);
    }

    /**
     * 结束识别
     */
    public void stopRecognition() {
        mIat.stopListening();
    }

    /**
     * 显示Toast
     */
    public void showToast(String msg) {
        // A single Toast is reused, so a new message replaces the one showing instead of queueing
        // behind it.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "zh_cn");

        //前后端点检测，单位为毫秒
        mIat.setParameter(SpeechConstant.VAD_BOS, "6000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "6000");

        // An ASR_PTT value of 1 asks the engine to include punctuation in the returned text.
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

    }

    //切换输入模式：0 键盘输入，1 语音输入
    public void setMode(int mode) {
        // Only 0 and 1 are handled; any other value changes nothing and fires no callback.
        if (mode == 0) {//文字
            llVoice.setVisibility(GONE);
            if (iflyActionListener != null){
                iflyActionListener.onVoiceModeExited();
            }
            btnTextVoice.setVisibility(GONE);
            btnVoiceText.setVisibility(VISIBLE);
            voiceText.setText("切换至语音输入文字");
        } else if (mode == 1) {//有讯飞
        /*切换语音输入*/

            llVoice.setVisibility(VISIBLE);
            if (iflyActionListener != null){
                iflyActionListener.onVoiceModeEntered();
            }
            btnVoiceText.setVisibility(GONE);
            btnTextVoice.setVisibility(VISIBLE);
            voiceText.setText("切换至键盘输入文字");
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // Ends a session still open when the screen goes; the next press starts a new one.
        mIat.cancel();
        super.onDetachedFromWindow();
    }

    //讯飞文字识别监听
    public void setOnIflyActionListener(IflyActionListener actionListener){
        iflyActionListener = actionListener;
    }

    /**
     * Callbacks fire from the button handlers, from setMode, and from the last recognition chunk
     * through onTextRecognized.
     */
    public interface IflyActionListener {
        void onTextRecognized(String text);
        //切至语音输入
        void onVoiceModeEntered();
        void onTextModeRequested();
        void onVoiceModeExited();
        //完成语音输入
        void onFinishClicked();
        void onVoiceButtonClicked();
    }
}
