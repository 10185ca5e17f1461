/*
 * Carries one public class between screens as a serializable bean, holding its case reference,
 * name, address, capacity and applied counts, status, apply window, schedule entries and teacher.
 * Its nested TimeModel list and PublicClassTeacherModel are Serializable too, so the whole object
 * can travel as an intent extra; the details activity reads it under "model". Getters and setters
 * store and return references directly, with no copies or checks.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;
import java.util.LinkedList;

public class PublicClassModel implements Serializable {
    private int id;
    private String medicalCaseID;
    private String medicalCaseName;
    private String name;
    private String address;
    /**
     * Capacity and applied count are plain ints with no check between them, so the applied count
     * may exceed the capacity; the details screen shows both as given.
     */
    private int maxMembers;
    private int appliedMembers;
    private String appliedEmployeeID;
    private int status;
    /**
     * The apply window is kept as raw strings and displayed unchanged, with no parsing or ordering
     * check.
     */
    private String applyStartDatetime;
    private String applyEndDatetime;
    /**
     * Each entry's start time must match HH:mm:ss for the details screen to list it; the list must
     * also be non-null there, because that screen calls size() on it.
     */
    private LinkedList<TimeModel> time;
    /**
     * Must be non-null for the details screen, which reads the avatar and name from it without a
     * check.
     */
    private PublicClassTeacherModel teacher;

    public String getAddress() {
        return address;
    }

    public String getAppliedEmployeeID() {
        return appliedEmployeeID;
    }

    public int getAppliedMembers() {
        return appliedMembers;
    }

    public String getApplyEndDatetime() {
        return applyEndDatetime;
    }

    public String getApplyStartDatetime() {
        return applyStartDatetime;
    }

    public int getId() {
        return id;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public String getMedicalCaseID() {
        return medicalCaseID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public PublicClassTeacherModel getTeacher() {
        return teacher;
    }

    public LinkedList<TimeModel> getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppliedEmployeeID(String appliedEmployeeID) {
        this.appliedEmployeeID = appliedEmployeeID;
    }

    public void setAppliedMembers(int appliedMembers) {
        this.appliedMembers = appliedMembers;
    }

    public void setApplyEndDatetime(String applyEndDatetime) {
        this.applyEndDatetime = applyEndDatetime;
    }

    public void setApplyStartDatetime(String applyStartDatetime) {
        this.applyStartDatetime = applyStartDatetime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacher(PublicClassTeacherModel teacher) {
        this.teacher = teacher;
    }

    public void setTime(LinkedList<TimeModel> time) {
        this.time = time;
    }

    public PublicClassModel(int id, String medicalCaseID, String medicalCaseName, String name, String address, int maxMembers, int appliedMembers, String appliedEmployeeID, int status, String applyStartDatetime, String applyEndDatetime, LinkedList<TimeModel> time, PublicClassTeacherModel teacher) {
        this.id = id;
        this.medicalCaseID = medicalCaseID;
        this.medicalCaseName = medicalCaseName;
        this.name = name;
        this.address = address;
        this.maxMembers = maxMembers;
        this.appliedMembers = appliedMembers;
        this.appliedEmployeeID = appliedEmployeeID;
        this.status = status;
        this.applyStartDatetime = applyStartDatetime;
        this.applyEndDatetime = applyEndDatetime;
        this.time = time;
        this.teacher = teacher;
    }

    /**
     * Leaves every reference null and every int 0.
     */
    public PublicClassModel() {
    }
}
