// Stand-in for the DingTalk share SDK (share service; not served by any registry): the DingTalk app
// counts as not installed, no intent carries a DingTalk answer, and nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                return false;
            }

            @Override
            public boolean isDDAppInstalled() {
                return false;
            }

            @Override
            public boolean isDDSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
