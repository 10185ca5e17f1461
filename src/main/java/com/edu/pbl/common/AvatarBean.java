/*
 * Serializable pair linking an employee ID to an avatar path; both start null and are set and read
 * through plain accessors with no checks.
 */
package com.edu.pbl.common;

import java.io.Serializable;

public class AvatarBean implements Serializable{
    public String getAvatarPath() {
        return avatarPath;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    private String employeeId;
    private String avatarPath;
}
