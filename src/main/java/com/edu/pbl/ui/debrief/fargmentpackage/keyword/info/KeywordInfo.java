/*
 * Serializable holder for one keyword: its ID, the submitting employee's ID, the keyword text,
 * like and unlike counts, like and discussion status integers, an action string, a selected flag
 * and a list of supporters. It has only getters and setters. The int fields start at 0, and the
 * strings and the list start as null.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.io.Serializable;
import java.util.ArrayList;

public class KeywordInfo implements Serializable {
    private String ID;
    private String submitEmployeeID;

    private String keyword;
    /**
     * Counts are stored exactly as given, with no check against negative values.
     */
    private int likeNum;
    private int unlikeNum;

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Both status values are plain ints, stored without any range check.
     */
    private int likeStatus;
    private int discussStatus;

    private String action;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected=false;

    public ArrayList<KeywordSupporterInfo> getKeywordSupporterList() {
        return keywordSupporterList;
    }

    public void setKeywordSupporterList(ArrayList<KeywordSupporterInfo> keywordSupporterList) {
        this.keywordSupporterList = keywordSupporterList;
    }

    /**
     * Held by reference, so the getter returns the list passed to the setter. It is null until
     * set.
     */
    private ArrayList<KeywordSupporterInfo> keywordSupporterList;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSubmitEmployeeID() {
        return submitEmployeeID;
    }

    public void setSubmitEmployeeID(String submitEmployeeID) {
        this.submitEmployeeID = submitEmployeeID;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public int getDiscussStatus() {
        return discussStatus;
    }

    public void setDiscussStatus(int discussStatus) {
        this.discussStatus = discussStatus;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
