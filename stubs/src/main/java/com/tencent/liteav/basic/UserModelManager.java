// Stand-in for the Tencent TRTC voice-room module's UserModelManager (voice-conference service;
// not served by any registry): holds the signed-in user's UserModel for this run of the app.
package com.tencent.liteav.basic;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();
    private UserModel userModel = new UserModel();

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized UserModel getUserModel() {
        return userModel;
    }

    public synchronized void setUserModel(UserModel model) {
        userModel = model != null ? model : new UserModel();
    }
}
