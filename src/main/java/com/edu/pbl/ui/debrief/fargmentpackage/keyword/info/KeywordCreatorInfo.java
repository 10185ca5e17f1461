/*
 * Serializable holder for one creator's keyword data: employee ID, name, avatar, that creator's
 * KeywordInfo list and a showKeyword flag. It has only plain getters and setters with no checks.
 * KeywordInfo and KeywordSupporterInfo are Serializable too, so the whole tree serializes
 * together.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.io.Serializable;
import java.util.ArrayList;

public class KeywordCreatorInfo implements Serializable {
    private String employeeID;
    private String employeeName;
    private String avatar;
    /**
     * The setter stores the given list and the getter returns that same list, so edits made
     * through either one change this object. It is null until set.
     */
    private ArrayList<KeywordInfo> keywordList;

    public boolean isShowKeyword() {
        return showKeyword;
    }

    public void setShowKeyword(boolean showKeyword) {
        this.showKeyword = showKeyword;
    }

    /**
     * Defaults to true, so a new instance shows its keywords until setShowKeyword(false) is
     * called.
     */
    private boolean showKeyword=true;

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ArrayList<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(ArrayList<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }
}
