// Stand-in for the iFlytek speech SDK's RecognizerDialogListener (cloud speech service; not served
// by any registry): the outcome of a dialog-driven recognition.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
