/*
 * Serializable holder tying an int id to a homework ID, an employee ID and an avatar string. Each
 * setter stores its argument unchanged and each getter returns the stored value, with the strings
 * null and the id 0 until set.
 */
package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

public class AdviceOriginInfo implements Serializable {

    private String homeworkID;
    private String employeeID;
    private String avatar;
    private int id;

    public String getAvatar() {
        return avatar;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getHomeworkID() {
        return homeworkID;
    }

    public int getID() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setHomeworkID(String homeworkID) {
        this.homeworkID = homeworkID;
    }

    public void setID(int ID) {
        this.id = ID;
    }
}
