/*
 * Serializable record of one check entry linking an employee to a class, its case and its group,
 * with start and end times, class status, a description and an update time. Every field, ids and
 * status included, is a String with no parsing or validation. Callers must convert values
 * themselves, and the setters accept null.
 */
package com.edu.pbl.common;

import java.io.Serializable;

/**
 * Has only the default constructor; all fields start null until set.
 */
public class MyCheckModel implements Serializable {

    /**
     * Stored as text; no date format is enforced here.
     */
    private String updatedDatetime;
    private String description;
    /**
     * Text here, while MedicalClass keeps its id as an int, so matching the two requires
     * converting one side.
     */
    private String medicalClassID;
    private String employeeID;
    private String medicalClassName;
    private String medicalClassAddress;
    /**
     * Likewise text, unlike the int medicalCaseID in MedicalClass.
     */
    private String medicalCaseID;
    private String medicalCaseName;
    private String startTime;
    private String endTime;
    /**
     * A string status, unlike the int status in MedicalClass.
     */
    private String medicalClassStatus;
    private String medicalClassGroupID;

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public String getDescription() {
        return description;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getMedicalClassName() {
        return medicalClassName;
    }

    public String getMedicalClassAddress() {
        return medicalClassAddress;
    }

    public String getMedicalCaseID() {
        return medicalCaseID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMedicalClassStatus() {
        return medicalClassStatus;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setMedicalClassName(String medicalClassName) {
        this.medicalClassName = medicalClassName;
    }

    public void setMedicalClassAddress(String medicalClassAddress) {
        this.medicalClassAddress = medicalClassAddress;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMedicalClassStatus(String medicalClassStatus) {
        this.medicalClassStatus = medicalClassStatus;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }
}
