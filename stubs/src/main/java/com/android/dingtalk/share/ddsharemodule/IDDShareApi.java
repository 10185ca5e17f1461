// Stand-in for the DingTalk share SDK's IDDShareApi (share service; not served by any registry).
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    boolean sendReq(BaseReq req);
}
