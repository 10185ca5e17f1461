// Stand-in for the Tencent TRTC voice room's VoiceRoomManager (voice-conference service; not
// served by any registry): no room can be looked up or destroyed, so every call reports failure
// with a "not available" message.
package com.tencent.liteav.trtcvoiceroom.model;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

public class VoiceRoomManager {
    private static final VoiceRoomManager INSTANCE = new VoiceRoomManager();

    public interface ActionCallback {
        void onSuccess();

        void onError(int errorCode, String errorInfo);
    }

    public interface GetGroupInfoCallback {
        void onSuccess(V2TIMGroupInfoResult result);

        void onFailed(int code, String message);
    }

    public static VoiceRoomManager getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(String roomId, GetGroupInfoCallback callback) {
        if (callback != null) {
            callback.onFailed(-1, TRTCVoiceRoomImpl.NOT_AVAILABLE);
        }
    }

    public void destroyRoom(int roomId, ActionCallback callback) {
        if (callback != null) {
            callback.onError(-1, TRTCVoiceRoomImpl.NOT_AVAILABLE);
        }
    }
}
