/*
 * Builds per-user storage paths under external storage: a base of "<external>/PBL/<employeeId>"
 * with voice, file and images subfolders. The base is recomputed on each call, so paths follow the
 * current session user, and no directory is created here.
 */
package com.edu.pbl.common;

import android.os.Environment;

import com.edu.pbl.utility.UserSession;

public class StoragePaths {
    /**
     * 获取基础根目录
     */
    private String getBasePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PBL/"
                + UserSession.getEmployeeId();// 当前用户的根目录
        return path;
    }

    public String getVoicePath() {
        String voicePath = getBasePath() + "/voice";
        return voicePath;
    }

    public String getFilePath() {
        String filePath = getBasePath() + "/file";
        return filePath;
    }

    public String getImagesPath() {
        String imagesPath = getBasePath() + "/images";
        return imagesPath;
    }
}
