/*
 * Holds one card's data for ReviewListAdapter: ids for the class, case, group, team and author,
 * names, times and two type codes, which are read when a card is bound and when its buttons are
 * tapped.
 */
package com.edu.pbl.ui.preclass.teamlist;

import java.util.Date;

public class ReviewListItem {
    /**
     * Sent as the id of the class details and image requests when a student taps debrief, task or
     * evaluate.
     */
    int teamId;
    int medicalCaseId;
    int medicalClassId ;
    /**
     * A null or empty value hides the card's people icon.
     */
    String authorId;
    /**
     * A value of 0 in the student app turns every action button into the no-data dialog.
     */
    int medicalGroupId;
    String caseName;
    String groupName;
    int classStatus;
    /**
     * Formatted on every bind and again in the teacher debrief Bundle, so it needs to be set
     * before the item is shown.
     */
    Date startTime;
    Date endTime;
    /**
     * Compared with the session's employee id to choose the "my course" badge over the teacher's
     * name.
     */
    String teacherEmployeeId;
    String teacherName;
    /**
     * A value of 2 selects the first card label; a value of 1 becomes false in the modelType
     * extras and anything else becomes true.
     */
    int modelType;
    /**
     * A value of 2 marks the card as a public course; every other value shows it as internal.
     */
    int courseType;

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getCourseType() {
        return courseType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getMedicalCaseId() {
        return medicalCaseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public int getMedicalGroupId() {
        return medicalGroupId;
    }

    public int getMedicalClassId() {
        return medicalClassId;
    }

    public int getModelType() {
        return modelType;
    }

    public String getGroupName() {
        return groupName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public String getTeacherEmployeeId() {
        return teacherEmployeeId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setMedicalCaseId(int medicalCaseId) {
        this.medicalCaseId = medicalCaseId;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public void setMedicalGroupId(int medicalGroupId) {
        this.medicalGroupId = medicalGroupId;
    }

    public void setMedicalClassId(int medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTeacherEmployeeId(String teacherEmployeeId) {
        this.teacherEmployeeId = teacherEmployeeId;
    }
}
