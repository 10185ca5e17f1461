/*
 * Serializable record of one question group. It carries the creator's avatar, id and name, an int
 * order, keywords and two question lists. QuestionGroupAdapter2 reads the avatar, keywordList and
 * questionList for each row. Accessors do no copying, so the returned lists are the stored ones.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

public class QuestionGroupInfo implements Serializable {

    private String avatar;
    /**
     * An int, so it defaults to 0 when never set.
     */
    private int blockOrder;
    private String employeeId;
    private String employeeName;
    /**
     * A null or empty list makes the group row show its tip text instead of keywords.
     */
    private List<KeywordInfo> keywordList;
    /**
     * Kept apart from questionList; the adapter in this package binds only questionList.
     */
    private List<QuestionInfo> keywordQuestionList;
    /**
     * Becomes the data of the nested QuestionGroupAdapter made for this group's row.
     */
    private List<QuestionInfo> questionList;

    public String getAvatar() {
        return avatar;
    }

    public int getBlockOrder() {
        return blockOrder;
    }

    public String getEmployeeID() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public List<QuestionInfo> getKeywordQuestionList() {
        return keywordQuestionList;
    }

    public List<QuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBlockOrder(int blockOrder) {
        this.blockOrder = blockOrder;
    }

    public void setEmployeeID(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public void setKeywordQuestionList(List<QuestionInfo> keywordQuestionList) {
        this.keywordQuestionList = keywordQuestionList;
    }

    public void setQuestionList(List<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
}
