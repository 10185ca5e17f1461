/*
 * Carries an image in a chat message on top of the sender data in Message: a file URI, a local
 * path and an in-memory Bitmap, each set only through its setter.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.graphics.Bitmap;

public class ImgMessage  extends Message {
    private String fileUri;
    private String localPath;
    private Bitmap bitmap;

    public ImgMessage(int gravity, int type, String userName,String userId,String avatarVersion,String employeeId,String sentStatus) {
        super(gravity, type, userName,userId,avatarVersion,employeeId,sentStatus);
    }

    /**
     * Short form, so userId, avatarVersion, employeeId and sentStatus stay null.
     */
    public ImgMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public String getFileUri() {
        return fileUri;
    }
    public String getLocalPath() {
        return localPath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


}
