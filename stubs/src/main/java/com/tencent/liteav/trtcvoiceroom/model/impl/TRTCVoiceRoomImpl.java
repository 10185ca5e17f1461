// Stand-in for the Tencent TRTC voice room's implementation (voice-conference service; not served
// by any registry): the shared instance, whose actions all report code -1, "not available".
package com.tencent.liteav.trtcvoiceroom.model.impl;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;

public class TRTCVoiceRoomImpl extends TRTCVoiceRoom {
    public static final String NOT_AVAILABLE = "语音房间服务不可用";

    private static TRTCVoiceRoomImpl instance;

    public static synchronized TRTCVoiceRoomImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCVoiceRoomImpl();
        }
        return instance;
    }

    /** Drops the shared instance, as at a new sign-in. */
    public static synchronized void claer() {
        instance = null;
    }

    private static void fail(TRTCVoiceRoomCallback.ActionCallback callback) {
        if (callback != null) {
            callback.onCallback(-1, NOT_AVAILABLE);
        }
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback) {
        fail(callback);
    }

    @Override
    public void setSelfProfile(String userName, String avatarUrl, TRTCVoiceRoomCallback.ActionCallback callback) {
        fail(callback);
    }

    @Override
    public void setVoiceEarMonitorEnable(boolean enable) {
    }

    @Override
    public void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        fail(callback);
    }

    @Override
    public void setDelegate(Object delegate) {
    }
}
