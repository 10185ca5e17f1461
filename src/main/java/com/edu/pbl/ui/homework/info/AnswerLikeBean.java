/*
 * Serializable record of one like on a homework answer, linked to the answer through
 * homeWorkAnswerID and carrying the liker's employee and user details. All eight fields are
 * Strings that stay null until their setter runs, and the accessors store and return them with no
 * checks.
 */
package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

public class AnswerLikeBean  implements Serializable{

    private String id;
    private String homeWorkAnswerID;
    /**
     * Free-form String; no set of allowed values is enforced here, so whatever value the caller
     * stores is kept.
     */
    private String type;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String userAvatar;
    /**
     * Stored apart from userAvatar and never combined with it in this class.
     */
    private String userAvatarVersion;

    public void setID(String ID) {
        this.id = ID;
    }

    public void setHomeWorkAnswerID(String homeWorkAnswerID) {
        this.homeWorkAnswerID = homeWorkAnswerID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserAvatarVersion(String userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }

    public String getID() {
        return id;
    }

    public String getHomeWorkAnswerID() {
        return homeWorkAnswerID;
    }

    public String getType() {
        return type;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserAvatarVersion() {
        return userAvatarVersion;
    }
}
