/*
 * Static forwarders for question, medical case, employee image and resource requests. Each method
 * gets the ServerApi instance from getInstance(context) on every call and passes its arguments on;
 * nothing is stored here.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.request.DebriefRequest;
import com.edu.pbl.request.RequestParams;

public class MixedRequests
{
    /**
     * Forwards to addTempQuestion, with the arguments in this order.
     */
    public static void addTempQuestion(String medicalClassId, String medicalCaseScenarioId, String question, String resolution, int status,
                                             Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).addTempQuestion(medicalClassId, medicalCaseScenarioId, question, resolution, status, callback);
    }

    /**
     * The prepared DebriefRequest goes to ServerApi whole.
     */
    public static void saveQuestionAnswer(Context context, DebriefRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).saveQuestionAnswer(request, callback);
    }

    public static void deleteTempQuestion(int questionId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).deleteTempQuestion(questionId, callback);
    }

    /**
     * Uses an HttpCallback rather than a ResponseCallback, unlike the other methods here.
     */
    public static void downloadResource(Context context, RequestParams request, HttpCallback callback)
    {
        ServerApi.getInstance(context).downloadResource(request, callback);
    }

    /**
     * ServerApi's queryMedicalCaseByID takes the callback first and the id second, so the order is
     * swapped here.
     */
    public static void queryMedicalCaseById(int medicalCaseId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseByID(callback, medicalCaseId);
    }

    public static void queryEmployeeImageUrl(Context context, String userUuid, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryEmployeeImageUrl(userUuid, callback);
    }

    public static void queryTempQuestionByID(int tempQuestionId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryTempQuestionByID(tempQuestionId, callback);
    }

    /**
     * Context comes first here, unlike the id-first methods above; status and keyword are passed
     * on unchanged.
     */
    public static void queryMyQuestion(Context context, int medicalClassId, String status, String keyword, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMyQuestion(medicalClassId, status, keyword, callback);
    }

    /**
     * employeeId and organizationUuid are forwarded as given.
     */
    public static void queryMedicalCaseQuestions(Context context, int medicalCaseId, String employeeId, String organizationUuid, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseQuestions(medicalCaseId, employeeId, organizationUuid, callback);
    }

    /**
     * Takes the same fields as addTempQuestion plus the int tempQuestionId in front; the class and
     * scenario ids are Strings here.
     */
    public static void updateTempQuestion(int tempQuestionId, String medicalClassId, String medicalCaseScenarioId, String question, String resolution, int status,
                                                 Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateTempQuestion(tempQuestionId, medicalClassId, medicalCaseScenarioId, question, resolution, status, callback);
    }




}
