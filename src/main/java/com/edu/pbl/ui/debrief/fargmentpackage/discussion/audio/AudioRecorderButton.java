/*
 * Hold-to-talk button that records speech and transcribes it with an iFlytek SpeechRecognizer. A
 * long press picks a new UUID-named WAV path under the voice directory, starts listening and posts
 * MSG_AUDIO_PREPARED. Handling that message shows the RecordDialog, starts the one-second tick
 * timer and sets isRecording. While the finger moves, sliding more than 50 pixels above the button
 * switches to a release-to-cancel state. Lifting the finger stops listening and then cancels,
 * rejects a too-short press, or waits for the recognizer's last result. That result, or an error,
 * reports the duration, path and text to the finish listener only if state is still
 * STATE_RECORDING. setViewPager and both listeners must be set before use, since the reporting and
 * touch paths call them without null checks.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edu.pbl.common.SpeechResultParser;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pblstudent.R;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 0x001;
    private static final int STATE_RECORDING = 0x002;
    private static final int STATE_RELEASE_AUDIO = 0x003;
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MAX_RECORDING_TIME_INT = 60;
    private static final int MSG_RELEASE = 274;
    /**
     * The VOLUME constants map the recognizer's volume value to a drawable index: 0 stays 0,
     * VOLUME_ANIM_MAX gives 5, and any other value becomes value / 6 + 1. Example: 13 gives 13 / 6
     * + 1 = 3, and 29 gives 5.
     */
    private static final int VOLUME_LEVEL_5 = 5;
    private static final int VOLUME_RANGE_DIVISOR = 6;
    private static final int VOLUME_DELTA = 1;
    private static final int VOLUME_ANIM_MAX = 30;

    private RecordDialog recordDialog;
    private OnRecordFinishListener finishListener;
    private OnPermissionListener permissionListener;
    /**
     * Set by the long-press callback. An ACTION_UP without it is treated as a plain tap.
     */
    private boolean isLongPressed;
    /**
     * Set only when MSG_AUDIO_PREPARED is handled, so slide-to-cancel tracking and the too-short
     * check depend on that message having run.
     */
    private boolean isRecording;
    private String recordPath;
    private int state = STATE_NORMAL;
    /**
     * Counted per timer tick rather than measured, and clamped to MAX_RECORDING_TIME_INT before
     * reporting.
     */
    private float recordSeconds;
    private long recordStartTime;
    /**
     * Runs for 70 s with a tick each second. Once the count passes 60, the dialog closes and
     * stopListening ends capture; the final result then arrives through onResult, whose
     * stopRecording cancels this timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(70000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            recordSeconds++;
            if (recordSeconds > MAX_RECORDING_TIME_INT) {
                recordDialog.dismissDialog();
                if (finishListener != null) {
                    if (recordSeconds > MAX_RECORDING_TIME_INT) {
                        recordSeconds = MAX_RECORDING_TIME_INT;
                    }
                    recognizer.stopListening();

                }
            }
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Insertion-ordered, so segments are joined in arrival order. A repeated segment number
     * overwrites its earlier text in the same position.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private String recognizedText;
    // engine type
    private String engineType = "cloud";
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

            if (i == 0) {
                recordDialog.setVolumeLevel(i);
            } else if (i == VOLUME_ANIM_MAX) {
                recordDialog.setVolumeLevel(VOLUME_LEVEL_5);
            } else {
                recordDialog.setVolumeLevel((i / VOLUME_RANGE_DIVISOR) + VOLUME_DELTA);
            }
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.d("SwipeItemLayout", recognizerResult.getResultString());
            handleResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            // Captured before stopRecording, which resets state to STATE_NORMAL and would
            // otherwise hide whether the recording was live.
            boolean wasRecording = state == STATE_RECORDING;
            stopRecording();
            Log.d("SwipeItemLayout", speechError.getPlainDescription(true));
            String errorDesc = speechError.getPlainDescription(true);
            // The pattern is a character class, so the description is cut at the first full stop,
            // full-width parenthesis or any one of the three characters that follow in the class.
            // messageArr[0] is the leading part shown to the user.
            String[] messageArr = errorDesc.split("[.（错误码]");


            // One message text is routed to permissionListener. Every other error reports the
            // duration, path and recognizedText to finishListener unless the recording was cancelled.
            if (errorDesc.contains("启动录音失败")) {

                permissionListener.onPermissionDenied(messageArr[0]);
            } else if (wasRecording) {
                finishListener.onRecordFinished(recordSeconds, recordPath, recognizedText);
            }

            Toast.makeText(getContext(), messageArr[0] + ".", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Created without a Looper argument, so messages are handled on the thread that constructed
     * the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // show must run before showRecording, which uses the views that show binds.
                    recordDialog.show();
                    recordDialog.showRecording();
                    // The counters restart here rather than on the long press, so the too-short
                    // check measures from when the dialog appeared.
                    recordSeconds = 0;
                    recordStartTime = SystemClock.elapsedRealtime();
                    countDownTimer.start();
                    isRecording = true;

                    break;

                // Posted 1300 ms after a too-short press, so that message stays visible before the
                // dialog closes.
                case MSG_RELEASE:
                    recordDialog.dismissDialog();

                    break;

            }
        }
    };
    private SpeechRecognizer recognizer;
    private DebriefViewPager viewPager;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(context);

        // Created with no init listener. onAttachedToWindow creates a new one if a detach has
        // destroyed this one.
        recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPressed = true;
                String recordName = UUID.randomUUID().toString();
                // Each press gets a fresh random name, so each recording gets its own file.
                recordPath = new StoragePaths().getVoicePath() + "/" + recordName + ".wav";

                startRecognition(recordPath);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needed after onDetachedFromWindow has destroyed and nulled the recognizer, so the button
        // works again when it is re-attached.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets first, so the timer and state are cleared before the recognizer goes away. cancel
        // abandons the current session before destroy releases the recognizer.
        resetRecording();
        recognizer.cancel();
        recognizer.destroy();
        recognizer = null;
        super.onDetachedFromWindow();
    }

    private boolean isSwipedUp(int x, int y) {
        // y is relative to the button's top, so a value below -50 means the finger is more than 50
        // pixels above it.
        if (y < -50) // Swiping up detected
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the state.
     *
     * @param currentState 1 = normal, 2 = recording, 3 = release to cancel
     */
    private void setState(int currentState) {
        // A repeated call with the same state does nothing, so ACTION_MOVE can call this on every
        // event without redrawing.
        if (state != currentState) {
            state = currentState;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_n);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_pre);
                    // On ACTION_DOWN isRecording is still false, so only the background changes.
                    // The tip appears when the finger slides back from the cancel zone.
                    if (isRecording) {
                        recordDialog.showSlideUpTip();
                    }
                    break;
                case STATE_RELEASE_AUDIO:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_pre);
                    recordDialog.showReleaseTip();
                    break;
            }
        }
    }

    private void handleResult(RecognizerResult recognizerResult, boolean isLast) {
        String text = SpeechResultParser.parseWords(recognizerResult.getResultString());
        // Stays null if the JSON cannot be parsed, and null is then used as the map key.
        String sn = null;
        // Segment number of this result
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);

        if (isLast) {
            // Last segment, join all segments
            StringBuilder resultBuffer = new StringBuilder();
            for (String key : resultMap.keySet()) {
                resultBuffer.append(resultMap.get(key));
            }
            recognizedText = resultBuffer.toString();
            // Only report when the recording was not cancelled.
            if (state == STATE_RECORDING) {
                finishListener.onRecordFinished(recordSeconds, recordPath, recognizedText);
            }
            // Clears the timer, the dialog and the state once the final segment has been handled.
            stopRecording();
        }
    }

    private void resetRecording() {
        isRecording = false;
        isLongPressed = false;
        countDownTimer.cancel();
        setState(STATE_NORMAL);
    }

    private void startRecognition(String mRecordPath) {
        // Results from an earlier press are discarded before the new session starts.
        resultMap.clear();
        recognizedText = null;
        // Parameters are applied before startListening, so the new session uses this press's save
        // path.
        setParam(mRecordPath);
        recognizer.startListening(recognizerListener);
        handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    private void setParam(String mRecordPath) {
        // Recognition domain
        recognizer.setParameter("domain", "iat");
        // Recognition language
        recognizer.setParameter("language", "zh_cn");
        // Mandarin accent
        recognizer.setParameter("accent", "mandarin");
        // Engine type
        recognizer.setParameter("engine_type", engineType);
        // Leading silence timeout in ms
        recognizer.setParameter("vad_bos", "10000");
        // Trailing silence timeout in ms
        recognizer.setParameter("vad_eos", "10000");
        // Network timeout in ms
        recognizer.setParameter("timeout", "30000");
        // Recording timeout in ms
        recognizer.setParameter("speech_timeout", "60000");
        // Voice activity detection
        recognizer.setParameter("vad_enable", "1");
        // Punctuation in results
        recognizer.setParameter("asr_ptt", "1");
        // Format of the saved recording
        recognizer.setParameter("audio_format", "wav");
        // Path the recording is saved to
        recognizer.setParameter("asr_audio_path", mRecordPath);
        // text return encoding
        recognizer.setParameter("text_encoding", "utf-8");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Stops any clip that is playing, so none keeps playing while recording.
                AudioPlayerManager.getInstance().stopPlayback();
                // Paging stays disabled for the whole press. It is re-enabled on ACTION_UP and in
                // stopRecording.
                viewPager.setScanScroll(false);
                setState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (isSwipedUp(x, y)) {

                        setState(STATE_RELEASE_AUDIO);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }//isRecord ends here.

                break;
            case MotionEvent.ACTION_UP:
                // Finger lifted: stop listening
                recognizer.stopListening();
                viewPager.setScanScroll(true);

                // A tap without a long press never started the recognizer; resetting clears the
                // pressed background.
                if (!isLongPressed) {
                    resetRecording();
                    return super.onTouchEvent(event);
                }

                // Elapsed time since recording started is measured directly, since recordSeconds
                // is already 1 after the timer's first tick.
                if (!isRecording || SystemClock.elapsedRealtime() - recordStartTime < 600) {

                    // Example: a release 400 ms after the dialog appeared shows the too-short tip
                    // for 1300 ms. Resetting the state means the recognizer's late result is not
                    // reported.
                    recordDialog.showTooShort();
                    handler.sendEmptyMessageDelayed(MSG_RELEASE, 1300);
                    resetRecording();
                    return super.onTouchEvent(event);
                }

                // In the recording state the dialog closes but state stays STATE_RECORDING. The
                // final result delivered to handleResult is therefore still reported, and
                // reporting it then clears the state.
                if (state == STATE_RECORDING) {
                    if (recordDialog.isDialogShowing()) {
                        recordDialog.dismissDialog();
                        if (finishListener != null) {
                            if (recordSeconds > MAX_RECORDING_TIME_INT) {
                                recordSeconds = MAX_RECORDING_TIME_INT;
                            }
                        }
                    }
                }//STATE_RECORDING ends.
                else if (state == STATE_RELEASE_AUDIO) {
                    // Resetting to STATE_NORMAL here is what cancels the send, because onResult
                    // and onError both skip reporting afterwards.
                    recordDialog.dismissDialog();
                    resetRecording();

                }


                break;


        }//switch ends here.


        return super.onTouchEvent(event);
    }

    /**
     * recording canceled
     */
    public void stopRecording() {
        // The recognizer is null between a detach and the next attach.
        if (recognizer != null) {
            recognizer.stopListening();

        }
        viewPager.setScanScroll(true);

        recordDialog.dismissDialog();
        // Resetting last leaves state at STATE_NORMAL, so any result still in flight is not
        // reported.
        resetRecording();
    }

    public void setOnAudioFInishRecorderListener(OnRecordFinishListener recorderListener) {
        finishListener = recorderListener;
    }

    public void setOnPermissionsRecorderListener(OnPermissionListener permissionListener) {

        this.permissionListener = permissionListener;
    }

    public interface OnPermissionListener {

        void onPermissionDenied(String msg);
    }

    public interface OnRecordFinishListener {

        void onRecordFinished(float recordTime, String recordPath, String recognizedText);
    }

    public void setViewPager(DebriefViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
