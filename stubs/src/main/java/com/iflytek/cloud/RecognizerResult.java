// Stand-in for the iFlytek speech SDK's RecognizerResult (cloud speech service; not served by any
// registry): one piece of recognized text as the service's JSON string.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
