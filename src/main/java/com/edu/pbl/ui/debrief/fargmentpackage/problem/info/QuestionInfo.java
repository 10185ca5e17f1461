/*
 * Serializable record of one question. It holds an int id, text, type, resolution, two int flags,
 * an action string, keywords and the answers given. QuestionEditAdapter reads the action and text
 * to decide which entries to show. Lists are stored and returned as given, without copying.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable {

    /**
     * Exposed as getID and setID; an int, so it is 0 until set.
     */
    private int questionId;
    /**
     * A null or empty value keeps the question out of QuestionEditAdapter's list.
     */
    private String question;
    private String questionType;
    private String resolution;
    /**
     * An int flag with no default set here, so it starts at 0.
     */
    private int isRequired;
    /**
     * Set to 0 explicitly, matching the int default.
     */
    private int isTransferredHomework = 0;
    /**
     * Starts as "" rather than null, so equals calls on it are safe before setAction. Entries with
     * "deleteByID" are left out of QuestionEditAdapter's list.
     */
    private String action = "";
    private List<KeywordInfo> keywordList;
    /**
     * Answers to this question, each a QuestionAnswerInfo. It stays null until set.
     */
    private List<QuestionAnswerInfo> questionAnswer;

    public String getAction() {
        return action;
    }



    public int getID() {
        return questionId;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public int getIsTransferredHomework() {
        return isTransferredHomework;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public String getQuestion() {
        return question;
    }

    public List<QuestionAnswerInfo> getQuestionAnswer() {
        return questionAnswer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setID(int questionId) {
        this.questionId = questionId;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public void setIsTransferredHomework(int isTransferredHomework) {
        this.isTransferredHomework = isTransferredHomework;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionAnswer(List<QuestionAnswerInfo> questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
