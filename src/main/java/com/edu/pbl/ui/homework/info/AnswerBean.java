/*
 * Serializable record of one answer to a homework item: its IDs, text, like count, source,
 * timestamps and author fields, plus a list of AnswerLikeBean entries and a list of attached
 * QuestionAnswerFileBean files. Every field is a String or a List and starts as null. The
 * accessors only store and return values, so nothing here fills in defaults, validates formats or
 * keeps the like count in step with the like list.
 */
package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.Serializable;
import java.util.List;

public class AnswerBean implements Serializable{

    private String id;
    private String homeWorkID;
    private String answer;
    /**
     * Held as a String, not a number, so callers that add or compare counts must parse it and
     * handle null or non-numeric text. It is never recomputed from the size of answerLike.
     */
    private String answerLikeNum;
    private String documentSource;
    /**
     * Both datetimes are plain strings with no parsing, so their format and ordering are whatever
     * the caller stores.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String userAvatar;
    private String userAvatarVersion;
    /**
     * The list reference passed to setAnswerLike is kept as is and returned by getAnswerLike, so
     * adding to the returned list changes this bean.
     */
    private List<AnswerLikeBean> answerLike;
    private List<QuestionAnswerFileBean> answerFile;

    /**
     * The accessors use an upper-case ID suffix while the field itself is named id.
     */
    public void setID(String ID) {
        this.id = ID;
    }

    public void setHomeWorkID(String homeWorkID) {
        this.homeWorkID = homeWorkID;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerLikeNum(String answerLikeNum) {
        this.answerLikeNum = answerLikeNum;
    }

    public void setDocumentSource(String documentSource) {
        this.documentSource = documentSource;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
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

    public void setAnswerLike(List<AnswerLikeBean> answerLike) {
        this.answerLike = answerLike;
    }

    public void setAnswerFile(List<QuestionAnswerFileBean> answerFile) {
        this.answerFile = answerFile;
    }

    public String getID() {
        return id;
    }

    public String getHomeWorkID() {
        return homeWorkID;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerLikeNum() {
        return answerLikeNum;
    }

    public String getDocumentSource() {
        return documentSource;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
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

    public List<AnswerLikeBean> getAnswerLike() {
        return answerLike;
    }

    public List<QuestionAnswerFileBean> getAnswerFile() {
        return answerFile;
    }

}
