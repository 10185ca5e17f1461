// Stand-in for the iFlytek speech SDK's InitListener (cloud speech service; not served by any
// registry): told the outcome of setting a recognizer up (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
