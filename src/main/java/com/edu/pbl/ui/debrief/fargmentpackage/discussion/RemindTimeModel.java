/*
 * Serializable holder for a remindTime string together with medicalCaseScenarioID, medicalClassID
 * and teamId. There is no constructor, so the three IDs read 0 and remindTime null until their
 * setters run.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import java.io.Serializable;

public class RemindTimeModel implements Serializable {
    private String remindTime;
   private int medicalCaseScenarioID;
    private int medicalClassID;
    private int teamId;

    public int getMedicalCaseScenarioID() {
        return medicalCaseScenarioID;
    }

    public int getMedicalClassID() {
        return medicalClassID;
    }

    /**
     * Kept as an unparsed string; no format is checked here.
     */
    public String getRemindTime() {
        return remindTime;
    }

    public int getTeamId() {
        return teamId;
    }





    public void setMedicalCaseScenarioID(int medicalCaseScenarioID) {
        this.medicalCaseScenarioID = medicalCaseScenarioID;
    }

    public void setMedicalClassID(int medicalClassID) {
        this.medicalClassID = medicalClassID;
    }



    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
}
