/*
 * Serializable holder for one supporter's name, avatar and employee ID, each null until set.
 * Instances sit in KeywordInfo's supporter list.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.io.Serializable;

public class KeywordSupporterInfo implements Serializable {
    private String name;
    private String avatar;

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    private String employeeID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
