// Stand-in for the Tencent TRTC voice room's anchor screen (voice-conference service; not served
// by any registry): no room can be created, so creating one only tells the user so.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;
import android.widget.Toast;

import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

public class VoiceRoomAnchorActivity {
    public static void createRoom(Context context, String roomName, String userId, String userName,
                                  String coverUrl, int audioQuality, boolean needRequest) {
        Toast.makeText(context, TRTCVoiceRoomImpl.NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
    }
}
