/*
 * Serializable record of one member of a homework item, linked by homeWorkID and carrying
 * employee, user, avatar and action strings plus a selected flag. The string fields start null and
 * pass through their setters and getters unchanged.
 */
package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

public class MemberBean  implements Serializable{

    private String id;
    private String homeWorkID;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String userAvatar;
    private String userAvatarVersion;
    /**
     * Free-form String; no allowed values are checked here.
     */
    private String action;
    /**
     * This is the only field with an explicit initial value and the only boolean, and it is false
     * for a new instance. As an ordinary field it is serialized along with the others, so a
     * restored member keeps whatever selection it had.
     */
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setID(String ID) {
        this.id = ID;
    }

    public void setHomeWorkID(String homeWorkID) {
        this.homeWorkID = homeWorkID;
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

    public void setAction(String action) {
        this.action = action;
    }

    public String getID() {
        return id;
    }

    public String getHomeWorkID() {
        return homeWorkID;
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

    public String getAction() {
        return action;
    }
}
