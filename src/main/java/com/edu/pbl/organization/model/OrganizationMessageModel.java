/*
 * Serializable record of one log or notification entry about a user, with read, delete and apply
 * status flags. Every field, including the flags and the timestamp, is kept as a String exactly as
 * supplied. Nothing here parses, compares or validates them, so callers that test a flag or order
 * by time must do the conversion themselves.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;

public class OrganizationMessageModel implements Serializable {
    private String logUuid;
    private String logType;
    private String subSystemUuid;
    private String userUuid;
    private String userName;
    private String imageUrl;
    private String note;
    /**
     * String flags rather than booleans: a check has to compare text, and a null means the value
     * was never set.
     */
    private String isRead;
    private String isDelete;
    private String applyStatus;
    private String timestamp;

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getLogType() {
        return logType;
    }

    public String getLogUuid() {
        return logUuid;
    }

    public String getNote() {
        return note;
    }

    public String getSubSystemUuid() {
        return subSystemUuid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogUuid(String logUuid) {
        this.logUuid = logUuid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSubSystemUuid(String subSystemUuid) {
        this.subSystemUuid = subSystemUuid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    /**
     * Parameters follow field declaration order, so a call lists logUuid first and timestamp last;
     * any argument may be null and is stored unchanged.
     */
    public OrganizationMessageModel(String logUuid, String logType, String subSystemUuid, String userUuid, String userName, String imageUrl, String note, String isRead, String isDelete, String applyStatus, String timestamp) {
        this.logUuid = logUuid;
        this.logType = logType;
        this.subSystemUuid = subSystemUuid;
        this.userUuid = userUuid;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.note = note;
        this.isRead = isRead;
        this.isDelete = isDelete;
        this.applyStatus = applyStatus;
        this.timestamp = timestamp;
    }

    /**
     * Leaves all eleven fields null; the setters fill them one by one, in any order.
     */
    public OrganizationMessageModel() {
    }
}
