/*
 * Serializable container pairing a class id and name with a list of evaluation entries.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;
import java.util.List;

public class OrganizationMemberDetailsModel implements Serializable {
    private String medicalClassId;//班级ID
    private String medicalClassName;//班级名称
    /**
     * Serializing this object also serializes the list, which succeeds only if the list
     * implementation is serializable; its element type is. Null until setEvaluationLineList is
     * called.
     */
    private List<OrganizationMemberEvaluationModel>  evaluationLineList;

    public List<OrganizationMemberEvaluationModel> getEvaluationLineList() {
        return evaluationLineList;
    }

    public String getMedicalClassId() {
        return medicalClassId;
    }

    public String getMedicalClassName() {
        return medicalClassName;
    }

    public void setEvaluationLineList(List<OrganizationMemberEvaluationModel> evaluationLineList) {
        this.evaluationLineList = evaluationLineList;
    }

    public void setMedicalClassId(String medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    public void setMedicalClassName(String medicalClassName) {
        this.medicalClassName = medicalClassName;
    }
}
