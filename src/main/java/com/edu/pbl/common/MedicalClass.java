/*
 * Serializable record of one scheduled class. It holds ids for the class, its time slot and its
 * case; start time, end time and day as text; a status code, teacher, address, group size,
 * reminder and deletion flags; and its list of student teams. Most fields are public and also have
 * accessors, while teacherId, teacherName, checkStatus, modelType and teams are private and
 * reachable only through them. StudentGroup and MedicalClassTeamMembers are Serializable too, so
 * the whole class, teams and members included, serializes as one graph.
 */
package com.edu.pbl.common;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalClass implements Serializable {

    public int id;
    public int medicalClassTimeID;
    /**
     * Start and end times are held as text; no format is enforced here.
     */
    public String startTime;
    public String endTime;
    public int status;
    public String name;
    public String day;
    public int medicalCaseID;
    private String teacherId;
    private String teacherName;
    /**
     * Kept as one string; nothing here splits or parses it.
     */
    public String courseTimeArray;
    public String address;
    public int membersPerGroup;
    /**
     * An int flag, read and written through getIsRemind and setIsRemind.
     */
    public int isRemind;//是否需要提醒
    /**
     * Exposed as isDeleted() and setDeleted, following the boolean accessor naming, alongside
     * direct field access.
     */
    public boolean isDeleted;//内容被删除
    public String medicalCaseName;

    public String getAddress() {
        return address;
    }

    public String getCourseTimeArray() {
        return courseTimeArray;
    }

    public String getDay() {
        return day;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public int getMedicalCaseID() {
        return medicalCaseID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public int getMedicalClassTimeID() {
        return medicalClassTimeID;
    }

    public int getMembersPerGroup() {
        return membersPerGroup;
    }

    public int getModelType() {
        return modelType;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object; it is null
     * until setTeams is called.
     */
    public ArrayList<StudentGroup> getTeams() {
        return teams;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCourseTimeArray(String courseTimeArray) {
        this.courseTimeArray = courseTimeArray;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public void setMedicalCaseID(int medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public void setMedicalClassTimeID(int medicalClassTimeID) {
        this.medicalClassTimeID = medicalClassTimeID;
    }

    public void setMembersPerGroup(int membersPerGroup) {
        this.membersPerGroup = membersPerGroup;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeams(ArrayList<StudentGroup> teams) {
        this.teams = teams;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * A boolean kept apart from the int status field; only its accessor pair reads or writes it.
     */
    private boolean checkStatus;
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    private int modelType;


    /**
     * Public and also reachable through getType and setType, unlike modelType, which is private.
     */
    public int type;
    private ArrayList<StudentGroup> teams;



}
