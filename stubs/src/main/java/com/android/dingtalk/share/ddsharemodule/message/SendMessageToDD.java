// Stand-in for the DingTalk share SDK's SendMessageToDD (share service; not served by any
// registry): a request to share one media message.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }
}
