// Stand-in for the Tencent TRTC voice-room module's UserModel (voice-conference service; not
// served by any registry): the signed-in user as the voice room knows it.
package com.tencent.liteav.basic;

public class UserModel {
    public String userId;
    public String userName;
    public String userSig;
    public String userAvatar;
}
