// Stand-in for the DingTalk share SDK's SendAuth (share service; not served by any registry): the
// answer to an authorization request, of type 100, carrying the authorization code.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 100;
        }
    }
}
