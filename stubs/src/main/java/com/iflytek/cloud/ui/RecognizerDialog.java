// Stand-in for the iFlytek speech SDK's RecognizerDialog (cloud speech service; not served by any
// registry). There is no speech service, so no dialog opens: show() reports
// SpeechError.ERROR_NOT_AVAILABLE to the listener, and the InitListener is told the same code.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public boolean setParameter(String key, String value) {
        return recognizer.setParameter(key, value);
    }

    public void show() {
        recognizer.startListening(new RecognizerListener() {
            @Override public void onVolumeChanged(int volume, byte[] data) {}
            @Override public void onBeginOfSpeech() {}
            @Override public void onEndOfSpeech() {}
            @Override public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (listener != null) {
                    listener.onResult(result, isLast);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        recognizer.stopListening();
    }
}
