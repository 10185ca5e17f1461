// Stand-in for the DingTalk share SDK's BaseReq (share service; not served by any registry): a
// request to the DingTalk app.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
