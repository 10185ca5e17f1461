// Stand-in for the Tencent TRTC voice room (voice-conference service; not served by any registry).
// There is no service: every action reports code -1 with a "not available" message.
package com.tencent.liteav.trtcvoiceroom.model;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

public abstract class TRTCVoiceRoom {

    public static TRTCVoiceRoom sharedInstance(Context context) {
        return TRTCVoiceRoomImpl.sharedInstance(context);
    }

    public abstract void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void setSelfProfile(String userName, String avatarUrl, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void setVoiceEarMonitorEnable(boolean enable);

    public abstract void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback);

    /** The delegate would receive room events; this stand-in has none to send. */
    public abstract void setDelegate(Object delegate);
}
