// Stand-in for the Tencent IM SDK's V2TIMGroupInfoResult (voice-conference service; not served by
// any registry): the result of a group lookup (0 = the group exists).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    private final int resultCode;

    public V2TIMGroupInfoResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
