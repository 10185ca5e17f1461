// Stand-in for the Tencent TRTC voice-room module's TRTCVoiceRoomCallback (voice-conference
// service; not served by any registry): code 0 is success.
package com.tencent.liteav.trtcvoiceroom.model;

public class TRTCVoiceRoomCallback {

    public interface ActionCallback {
        void onCallback(int code, String msg);
    }
}
