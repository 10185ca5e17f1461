/*
 * Holds an outgoing chat message: room, sender message id, comment text, type code, attached
 * notes, reply target and user ids to remind. Fields are private behind plain accessors with no
 * checks, and all start null or 0.
 */
package com.edu.pbl.common;

public class SendMessage {
    private String roomId;
    private String senderMessId;
    private String comment;
    /**
     * An int type code; its values are not defined in this class.
     */
    private int type;
    private Notes notes;
    private String replyee;
    private String[] remindUserIds;

    public String getComment() {
        return comment;
    }

    public Notes getNotes() {
        return notes;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this message.
     */
    public String[] getRemindUserIds() {
        return remindUserIds;
    }

    public String getReplyee() {
        return replyee;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSenderMessId() {
        return senderMessId;
    }

    public int getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    public void setRemindUserIds(String[] remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

    public void setReplyee(String replyee) {
        this.replyee = replyee;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSenderMessId(String senderMessId) {
        this.senderMessId = senderMessId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
