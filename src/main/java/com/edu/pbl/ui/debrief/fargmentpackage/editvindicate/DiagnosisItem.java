/*
 * An immutable pair of diagnosis text and numeric ID, set once by the constructor and read through
 * getId and getDiagnosis.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

//编辑鉴别诊断时的一条诊断；ID 为 -1 表示新添加、尚未保存
public class DiagnosisItem {
    private String diagnosis;
    private int ID;

    public DiagnosisItem(String diagnosis, int ID) {
        this.diagnosis = diagnosis;
        this.ID = ID;
    }

    public int getId() {
        return ID;
    }

    public String getDiagnosis() {
        return diagnosis;
    }
}
