// Stand-in for the iFlytek speech SDK's SpeechError (cloud speech service; not served by any
// registry): an error code with its description.
package com.iflytek.cloud;

public class SpeechError {
    /** The one error of this stand-in: there is no speech service to record for or recognize. */
    public static final int ERROR_NOT_AVAILABLE = 99999;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    static SpeechError notAvailable() {
        return new SpeechError(ERROR_NOT_AVAILABLE, "启动录音失败，语音识别服务不可用");
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, followed by "（错误码：code）" when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "（错误码：" + errorCode + "）" : description;
    }
}
