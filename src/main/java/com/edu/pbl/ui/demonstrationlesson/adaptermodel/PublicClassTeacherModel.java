/*
 * Holds the teacher attached to a public class as a serializable bean of ids, name, role, avatar
 * data, a UUID and a creation time. Its getters and setters read and write fields directly; the
 * details screen uses its name and avatar.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;

public class PublicClassTeacherModel implements Serializable {
    private int id;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String role;
    private String avatarVersion;
    /**
     * Starts as an empty string and no constructor sets it, so only setAvatar changes it; until
     * then the image loader receives "".
     */
    private String avatar = "";
    private String createdDatetime;


    /**
     * Fills every field except avatar, which keeps its empty default; userUUID can be assigned
     * here even though it is declared lower down, since field order does not matter for
     * assignment.
     */
    public PublicClassTeacherModel(int id, String employeeID, String employeeName, String userID, String role, String avatarVersion, String userUUID, String createdDatetime) {
        this.id = id;
        this.employeeID = employeeID;
        this.employeeName = employeeName;
        this.userID = userID;
        this.role = role;
        this.avatarVersion = avatarVersion;
        this.userUUID = userUUID;
        this.createdDatetime = createdDatetime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarVersion() {
        return avatarVersion;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarVersion(String avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    /**
     * Has no initializer, so it stays null when the no-arg constructor is used.
     */
    private String userUUID;

    public PublicClassTeacherModel() {
    }
}
