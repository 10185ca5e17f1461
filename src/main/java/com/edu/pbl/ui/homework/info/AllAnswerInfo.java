/*
 * Serializable container grouping two lists of QuestionAnswerFileBean, a list of AdviceOriginInfo
 * and four strings for a common view and the employee tied to it. Setters keep the caller's list
 * reference rather than a copy, and getters hand that same reference back, so a change made
 * through either side shows up in the other.
 */
package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.Serializable;
import java.util.List;

public class AllAnswerInfo implements Serializable {


    /**
     * Kept separate from fileList; nothing here moves entries between the two lists or checks that
     * they do not overlap.
     */
    private List<QuestionAnswerFileBean> fileDelList;
    private List<AdviceOriginInfo> adviceOriginList;
    private String commonViewEmployeeName;
    private String commonViewEmployeeID;
    private String commonViewEmployeeAvatar;
    /**
     * Paired with the three commonViewEmployee fields, but the class does not require them to be
     * set together, so any of them may be null on its own.
     */
    private String commonView;
    private List<QuestionAnswerFileBean> fileList;

    public List<AdviceOriginInfo> getAdviceOriginList() {
        return adviceOriginList;
    }

    public String getCommonView() {
        return commonView;
    }

    public String getCommonViewEmployeeAvatar() {
        return commonViewEmployeeAvatar;
    }

    public String getCommonViewEmployeeID() {
        return commonViewEmployeeID;
    }

    public String getCommonViewEmployeeName() {
        return commonViewEmployeeName;
    }

    public List<QuestionAnswerFileBean> getFileDelList() {
        return fileDelList;
    }

    public List<QuestionAnswerFileBean> getFileList() {
        return fileList;
    }

    public void setAdviceOriginList(List<AdviceOriginInfo> adviceOriginList) {
        this.adviceOriginList = adviceOriginList;
    }

    public void setCommonView(String commonView) {
        this.commonView = commonView;
    }

    public void setCommonViewEmployeeAvatar(String commonViewEmployeeAvatar) {
        this.commonViewEmployeeAvatar = commonViewEmployeeAvatar;
    }

    public void setCommonViewEmployeeID(String commonViewEmployeeID) {
        this.commonViewEmployeeID = commonViewEmployeeID;
    }

    public void setCommonViewEmployeeName(String commonViewEmployeeName) {
        this.commonViewEmployeeName = commonViewEmployeeName;
    }

    public void setFileDelList(List<QuestionAnswerFileBean> fileDelList) {
        this.fileDelList = fileDelList;
    }

    public void setFileList(List<QuestionAnswerFileBean> fileList) {
        this.fileList = fileList;
    }
}
