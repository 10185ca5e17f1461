// Stand-in for the DingTalk share SDK's DDImageMessage (share service; not served by any
// registry): an image to share. Nothing is ever sent, so the image is not kept (the caller
// recycles its bitmap right after).
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

public class DDImageMessage {
    public DDImageMessage(Bitmap bitmap) {
    }
}
