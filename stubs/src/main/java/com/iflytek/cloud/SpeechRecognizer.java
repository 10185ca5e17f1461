// Stand-in for the iFlytek speech SDK's SpeechRecognizer (cloud speech service; not served by any
// registry). There is no speech service: nothing is recorded or recognized. A listening session
// ends, when stopped, with SpeechError.ERROR_NOT_AVAILABLE reported to its listener on the main
// thread; an InitListener is told the same code.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer(final InitListener initListener) {
        if (initListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SpeechError.ERROR_NOT_AVAILABLE);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer(initListener);
    }

    /** Nothing records or recognizes, so the parameters have nothing to tune. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public void stopListening() {
        final RecognizerListener ended = listener;
        listener = null;
        if (ended != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ended.onError(SpeechError.notAvailable());
                }
            });
        }
    }

    /** Ends a session without reporting to its listener. */
    public void cancel() {
        listener = null;
    }

    /** Nothing is held, so there is nothing to release beyond the session. */
    public boolean destroy() {
        cancel();
        return true;
    }
}
