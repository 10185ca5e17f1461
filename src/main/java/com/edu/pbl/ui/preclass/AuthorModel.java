/*
 * Plain data holder for one case author, filled field by field through setters and read back
 * through matching getters, with no validation and null as the default for every field.
 */
package com.edu.pbl.ui.preclass;

import java.io.Serializable;

/**
 * Serializable, so an instance can be placed in an Intent or Bundle as an extra.
 */
public class AuthorModel implements Serializable {
    /**
     * Author id; its accessors are spelled getID and setID.
     */
    private String id;
    private String medicalCaseId;
    private String achievement;
    private String company;
    /**
     * Both timestamps are kept as the raw strings and are never parsed.
     */
    private String createdDatetime;
    private String department;
    private String file;
    private String introduction;
    private String medicalCaseName;
    private String name;
    private String title;
    /**
     * Checked with AppUtils.isFlagSet when the author list is shown, to choose between downloading
     * a photo and the default image.
     */
    private String type;
    private String updatedDatetime;

    public String getAchievement() {
        return achievement;
    }

    public String getCompany() {
        return company;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getDepartment() {
        return department;
    }

    public String getFile() {
        return file;
    }

    public String getID() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * The accessors for medicalCaseId use the spelling MedicalCaseID.
     */
    public String getMedicalCaseID() {
        return medicalCaseId;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMedicalCaseID(String medicalCaseId) {
        this.medicalCaseId = medicalCaseId;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
