// Stand-in for the Tencent TRTC voice room's IM room service (voice-conference service; not served
// by any registry): it holds no state, so there is nothing to clear.
package com.tencent.liteav.trtcvoiceroom.model.impl.room.impl;

public class TXRoomService {
    public static void claer() {
    }
}
