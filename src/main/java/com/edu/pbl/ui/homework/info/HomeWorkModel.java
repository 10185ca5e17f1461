/*
 * Serializable aggregate for one homework item. It holds the item's own IDs, question data, author
 * fields, timestamps and two int status values, along with the group members as MemberBean
 * entries, the answers as AnswerBean entries, one AllAnswerInfo in commonViewObject and a list of
 * KeywordInfo. The nested beans form a tree that is serialized together with this object, so every
 * type reached through these fields must itself be serializable. Setters store references
 * unchanged and getters return them, so lists read from here are the live lists held by the model.
 */
package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

public class HomeWorkModel implements Serializable {

    /**
     * id is a String while questionID is an int, so callers must handle the two kinds of
     * identifier differently.
     */
    private String id;
    private String medicalClassGroupID;
    private String medicalClassID;
    /**
     * questionOrigin and questionID are ints, so each reads 0 until set, and a stored 0 cannot be
     * told apart from an unset value.
     */
    private int questionOrigin;
    private int questionID;
    private String question;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String userAvatar;
    private String userAvatarVersion;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Status values held as int rather than boolean. Nothing here limits them to 0 or 1, and both
     * start at 0.
     */
    private int isCommitted;
    private int isResolved;
    /**
     * member and answer start as null, not as empty lists, so callers that iterate them must check
     * for null first.
     */
    private List<MemberBean> member;
    private List<AnswerBean> answer;
    /**
     * A single AllAnswerInfo rather than a list; it stays null until setCommonViewObject is
     * called.
     */
    private AllAnswerInfo commonViewObject;
    /**
     * KeywordInfo comes from another package; this class only holds the list reference.
     */
    private List<KeywordInfo> keywordList;

    public void setID(String ID) {
        this.id = ID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public void setQuestionOrigin(int questionOrigin) {
        this.questionOrigin = questionOrigin;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public void setIsCommitted(int isCommitted) {
        this.isCommitted = isCommitted;
    }

    public void setIsResolved(int isResolved) {
        this.isResolved = isResolved;
    }

    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    public String getID() {
        return id;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public int getQuestionOrigin() {
        return questionOrigin;
    }

    public int getQuestionID() {
        return questionID;
    }

    public String getQuestion() {
        return question;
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

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public int getIsCommitted() {
        return isCommitted;
    }

    public int getIsResolved() {
        return isResolved;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public AllAnswerInfo getCommonViewObject() {
        return commonViewObject;
    }

    public void setCommonViewObject(AllAnswerInfo commonViewObject) {
        this.commonViewObject = commonViewObject;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }
}
