// Stand-in for the Tencent TRTC voice room's VoiceRoomCreateDialog (voice-conference service; not
// served by any registry): the room-creation dialog, which the callers only construct.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.app.Dialog;
import android.content.Context;

public class VoiceRoomCreateDialog extends Dialog {
    public VoiceRoomCreateDialog(Context context) {
        super(context);
    }
}
