// Stand-in for the Tencent TRTC voice room's audio service (voice-conference service; not served
// by any registry): it holds no state, so there is nothing to clear.
package com.tencent.liteav.trtcvoiceroom.model.impl.trtc;

public class VoiceRoomTRTCService {
    public static void claer() {
    }
}
