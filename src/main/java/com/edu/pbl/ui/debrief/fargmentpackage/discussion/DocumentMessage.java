/*
 * Describes a file in a chat message on top of the sender data in Message: its size, name,
 * extension, URI and a local path. Both constructors only pass sender data up, so every file field
 * stays null or zero until its setter runs.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import java.io.Serializable;

public class DocumentMessage extends Message implements Serializable {
    private int fileSize;
    private String fileName;
    private String fileExt;
    private String fileUri;
    private String localPath;

    public DocumentMessage(int gravity, int type, String userName,String userId,String avatarVersion,String employeeId,String sentStatus) {
        super(gravity, type, userName,userId,avatarVersion,employeeId,sentStatus);
    }

    /**
     * Short form, so userId, avatarVersion, employeeId and sentStatus stay null.
     */
    public DocumentMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getLocalPath() {
        return localPath;
    }


    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
