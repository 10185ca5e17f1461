/*
 * Serializable record of one answer to a scenario question. It holds the answer's id and text, the
 * employee and class-group ids, the scenario question id, a list of attached files and a list of
 * submitting employees. It has plain getters and setters with no checks. Any list or field may be
 * null until set.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswerInfo implements Serializable {

    /**
     * Read and written through getID and setID, not through accessors named after the field.
     */
    private String answerId;
    /**
     * Files attached to this answer, each a QuestionAnswerFileBean. It stays null unless set.
     */
    private List<QuestionAnswerFileBean> medicalCaseScenarioQuestionAnswerFile;
    private String employeeId;
    private String answer;
    private String medicalCaseScenarioQuestionId;
    private String medicalClassGroupId;
    /**
     * Employees recorded as submitting this answer, as KeywordSupporterInfo entries.
     */
    private List<KeywordSupporterInfo> submitEmployeeList;

    public String getAnswer() {
        return answer;
    }

    /**
     * Accessor names use "ID" while the fields use "Id"; the same holds for the other id accessors
     * below.
     */
    public String getEmployeeID() {
        return employeeId;
    }


    public String getID() {
        return answerId;
    }

    public List<QuestionAnswerFileBean> getMedicalCaseScenarioQuestionAnswerFile() {
        return medicalCaseScenarioQuestionAnswerFile;
    }

    public String getMedicalCaseScenarioQuestionID() {
        return medicalCaseScenarioQuestionId;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupId;
    }

    public List<KeywordSupporterInfo> getSubmitEmployeeList() {
        return submitEmployeeList;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setEmployeeID(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setID(String answerId) {
        this.answerId = answerId;
    }

    public void setMedicalCaseScenarioQuestionAnswerFile(List<QuestionAnswerFileBean> medicalCaseScenarioQuestionAnswerFile) {
        this.medicalCaseScenarioQuestionAnswerFile = medicalCaseScenarioQuestionAnswerFile;
    }

    public void setMedicalCaseScenarioQuestionID(String medicalCaseScenarioQuestionId) {
        this.medicalCaseScenarioQuestionId = medicalCaseScenarioQuestionId;
    }

    public void setMedicalClassGroupID(String medicalClassGroupId) {
        this.medicalClassGroupId = medicalClassGroupId;
    }

    public void setSubmitEmployeeList(List<KeywordSupporterInfo> submitEmployeeList) {
        this.submitEmployeeList = submitEmployeeList;
    }
}
