package com.edu.pbl.utility;

import android.content.Context;

/**
 * Static wrappers over ServerApi for a medical case's scenarios and temporary questions.
 */
public class MedicalCaseRequests
{
    /**
     * Forwards to queryMedicalCaseByID, which takes the callback before the id.
     */
    public static void getScenarios(int caseId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseByID(callback, caseId);
    }

    /**
     * Forwards to queryMedicalCaseQuestions.
     */
    public static void getTempQuestions(Context context, int caseId, String employeeId, String organizationUUID, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseQuestions(caseId, employeeId, organizationUUID, callback);
    }
}
