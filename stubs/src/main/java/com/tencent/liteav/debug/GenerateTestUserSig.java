// Stand-in for the Tencent TRTC voice-room module's GenerateTestUserSig (sign-in to a
// voice-conference service; not served by any registry): there is no service and no key to sign
// with, so the signature is empty.
package com.tencent.liteav.debug;

public class GenerateTestUserSig {
    public static String genTestUserSig(String userId) {
        return "";
    }
}
