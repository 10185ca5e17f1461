/*
 * Holds one element of the evaluation query's data array, which EvaluateActivity fills with
 * fastjson. It carries four lists of evaluation records split by who evaluated whom, a list of
 * self-check entries, and the class, group, case and employee identifiers kept as strings. Access
 * goes through getters and setters, and EvaluateActivity reads only the list getters.
 */
package com.edu.pbl.ui.evaluate;

import com.edu.pbl.request.EvaluateRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Any list stays null when the response lacks it, so EvaluateActivity null-checks each list before
 * use.
 */
public class EvaluateModel implements Serializable {

    //小组评语 即 学员之间的评价
    private List<EvaluateRequest.EvaluationData> evaluationStudent;
    //学生对老师的评价
    private List<EvaluateRequest.EvaluationData> evaluationStudentTeacher;
    //老师对学生的评价
    private List<EvaluateRequest.EvaluationData> evaluationTeacherStudent;
    // 学员自评
    private List<EvaluateRequest.EvaluationData> evaluationSelf;


    /**
     * Self-check entries; the activity uses only the first entry's description, passing it to the
     * reflection screen.
     */
    private List<EvaluateRequest.EvaluationSelfCheck> evaluationSelfCheck;

    public List<EvaluateRequest.EvaluationSelfCheck> getEvaluationSelfcheck() {
        return evaluationSelfCheck;
    }

    public void setEvaluationSelfcheck(List<EvaluateRequest.EvaluationSelfCheck> evaluationSelfCheck) {
        this.evaluationSelfCheck = evaluationSelfCheck;
    }

    private String medicalClassAddress;

    public String getMedicalClassAddress() {
        return medicalClassAddress;
    }

    public void setMedicalClassAddress(String medicalClassAddress) {
        this.medicalClassAddress = medicalClassAddress;
    }

    /**
     * The accessors use the "ID" spelling while the field is employeeId; the class and group ID
     * accessors below follow the same pattern.
     */
    public String getEmployeeID() {
        return employeeId;
    }

    public void setEmployeeID(String employeeId) {
        this.employeeId = employeeId;
    }

    private String employeeId;

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    private String medicalCaseName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    /**
     * Held as a string, while EvaluateActivity keeps its class and team IDs as int intent extras.
     */
    public String getMedicalClassID() {
        return medicalClassId;
    }

    public void setMedicalClassID(String medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    private String medicalClassId;

    public String getMedicalClassGroupID() {
        return medicalClassGroupId;
    }

    public void setMedicalClassGroupID(String medicalClassGroupId) {
        this.medicalClassGroupId = medicalClassGroupId;
    }

    private String medicalClassGroupId;



    /**
     * Student-to-student records; the student app marks member rows from this list.
     */
    public List<EvaluateRequest.EvaluationData> getEvaluationStudent() {
        return evaluationStudent;
    }

    public void setEvaluationStudent(List<EvaluateRequest.EvaluationData> evaluationStudent) {
        this.evaluationStudent = evaluationStudent;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationSelf() {
        return evaluationSelf;
    }

    public void setEvaluationSelf(List<EvaluateRequest.EvaluationData> evaluationSelf) {
        this.evaluationSelf = evaluationSelf;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationStudentTeacher() {
        return evaluationStudentTeacher;
    }

    public void setEvaluationStudentTeacher(List<EvaluateRequest.EvaluationData> evaluationStudentTeacher) {
        this.evaluationStudentTeacher = evaluationStudentTeacher;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationTeacherStudent() {
        return evaluationTeacherStudent;
    }

    public void setEvaluationTeacherStudent(List<EvaluateRequest.EvaluationData> evaluationTeacherStudent) {
        this.evaluationTeacherStudent = evaluationTeacherStudent;
    }
}
