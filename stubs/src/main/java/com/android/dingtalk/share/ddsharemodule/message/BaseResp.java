// Stand-in for the DingTalk share SDK's BaseResp (share service; not served by any registry): an
// answer from the DingTalk app (0 = success, -2 = cancelled).
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
