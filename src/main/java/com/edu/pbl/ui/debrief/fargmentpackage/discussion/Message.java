/*
 * Base of the message classes in this package, holding the sender's name, user ID, employee ID and
 * avatar version plus gravity, type, sent status and message ID. Subclasses add their payload and
 * pass these values up through one of the two constructors. Being Serializable, it and its
 * subclasses can be written with Java serialization.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import java.io.Serializable;

public class Message implements Serializable {

    private String userName;
    private String userId;
    private String employeeId;
    private String avatarVersion;
    private int gravity;
    private int type;
    private String sentStatus;
    /**
     * No constructor sets messageId; it stays null until setMessageId is called.
     */
    private String messageId;

    /**
     * Short form: userId, avatarVersion, employeeId and sentStatus stay null until their setters
     * run.
     */
    public Message(int gravity, int type, String userName) {
        this.gravity = gravity;
        this.type = type;
        this.userName = userName;
    }

    /**
     * Full form; SystemMessage and RemindMessage offer only this one.
     */
    public Message(int gravity, int type, String userName, String userId,String avatarVersion,String employeeId,String sentStatus) {
        this.gravity = gravity;
        this.type = type;
        this.userName = userName;
        this.userId = userId;
        this.avatarVersion = avatarVersion;
        this.employeeId = employeeId;
        this.sentStatus = sentStatus;
    }

    public String getAvatarVersion() {
        return avatarVersion;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getGravity() {
        return gravity;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSentStatus() {
        return sentStatus;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }


    public void setAvatarVersion(String avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSentStatus(String sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
