/*
 * Carries a voice clip in a chat message on top of the sender data in Message: its length, file
 * name, download URL and an optional comment. AudioMessageViewHolder reads all four to size and
 * label the play button, find the clip under the voice folder and show the comment.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class AudioMessage extends Message {
    private int length;
    private String filename;
    private String url;
    private String comment;

    public AudioMessage(int gravity, int type, String userName,String userId,String avatarVersion,String employeeId,String sentStatus) {
        super(gravity, type, userName,userId,avatarVersion,employeeId,sentStatus);
    }

    /**
     * Short form, so userId, avatarVersion, employeeId and sentStatus stay null.
     */
    public AudioMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }

    public String getComment() {
        return comment;
    }

    public String getFilename() {
        return filename;
    }

    public int getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
