/*
 * Serializable team member record whose identity is the userID alone. Both equals and hashCode use
 * it, so two records with the same userID count as one in sets and maps even if their names, ids
 * or avatars differ.
 */
package com.edu.pbl.common;

import java.io.Serializable;

public class MedicalClassTeamMembers implements Serializable {
    /**
     * Against another member, compares userID only; against any other type, falls back to Object
     * identity.
     */
    public boolean equals(Object obj) {
        if (obj instanceof MedicalClassTeamMembers){
            MedicalClassTeamMembers students = (MedicalClassTeamMembers) obj;
            boolean b = this.userID == students.getUserID();
            return b;
        }else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Returns userID directly, which stays consistent with equals.
        return userID;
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

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserAvatarVersion() {
        return userAvatarVersion;
    }

    public int getUserID() {
        return userID;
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

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserAvatarVersion(int userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int userID;
    public String employeeName;
    public String employeeID;
    /**
     * The record's own id, ignored by equals and hashCode.
     */
    public int id;
    public String userAvatar;
    public int userAvatarVersion;
    /**
     * An int flag, separate from id; neither equality nor hashing reads it.
     */
    public int isDeleted;
}
