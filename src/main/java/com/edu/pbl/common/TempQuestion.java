package com.edu.pbl.common;

/**
 * A question added to a case scenario during the class (MedicalCaseScenarioQuestionTemp).
 */
public class TempQuestion {
    public int id;
    public String question;
    public String resolution;
    public int status;
    public int medicalCaseId;
    public int medicalCaseScenarioId;
}
