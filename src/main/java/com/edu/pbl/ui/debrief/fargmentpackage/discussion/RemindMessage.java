/*
 * Adds remindContent, content, senderName, replyee and an array of remindUserIds to the Message
 * sender data; only the full constructor is offered, so every field here starts null.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class RemindMessage extends Message {
    private String remindContent;
    private String content;
    private String senderName;
    private String replyee;
    private String[] remindUserIds;

    public RemindMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }

    public String getContent() {
        return content;
    }

    public String getRemindContent() {
        return remindContent;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller show up here; the
     * setter keeps the passed array the same way.
     */
    public String[] getRemindUserIds() {
        return remindUserIds;
    }

    public String getReplyee() {
        return replyee;
    }

    public String getSenderName() {
        return senderName;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setRemindUserIds(String[] remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

    public void setReplyee(String replyee) {
        this.replyee = replyee;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

}
