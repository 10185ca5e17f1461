// Stand-in for the DingTalk share SDK's DDMediaMessage (share service; not served by any
// registry): the message to share, holding its media object.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public DDImageMessage mMediaObject;
}
