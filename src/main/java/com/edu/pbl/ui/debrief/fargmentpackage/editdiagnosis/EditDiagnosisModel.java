/*
 * Holds one diagnosis row, and is Serializable so lists of rows can travel between the edit, add,
 * select and submit screens as intent extras. An empty id marks a row with no server record, which
 * buildContentJson sends as "add"; any other id becomes "update". A num of 0 marks a blank
 * placeholder row, and other nums give the row's display position.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import java.io.Serializable;

public class EditDiagnosisModel implements Serializable {
    /**
     * Defaults to "" so rows made with the two-argument constructor count as new rather than null.
     */
    private String id="";
    private int num;
    private String name;
    private boolean check;
    /**
     * Copied along on every renumbering and deletion copy so that it reaches the submitted
     * payload.
     */
    private String vindicateDiagnosisID = "";
    public EditDiagnosisModel() {
    }

    public EditDiagnosisModel(String id, int num, String name){
        this.id=id;
        this.num = num;
        this.name = name;
    }

    public EditDiagnosisModel(int num, String name){
        this.num = num;
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public int getNum() {
        return num;
    }
    public String getName() {
        return name;
    }
    public boolean isCheck() {
        return check;
    }
    public String getVindicateDiagnosisID() {
        return vindicateDiagnosisID;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setVindicateDiagnosisID(String vindicateDiagnosisID) {
        this.vindicateDiagnosisID = vindicateDiagnosisID;
    }
}
