// Stand-in for the Tencent TRTC voice room's audience screen (voice-conference service; not served
// by any registry): there is no room to enter, so entering only tells the user so.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;
import android.widget.Toast;

import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

public class VoiceRoomAudienceActivity {
    public static void enterRoom(Context context, int roomId, String userId, int audioQuality) {
        Toast.makeText(context, TRTCVoiceRoomImpl.NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
    }
}
