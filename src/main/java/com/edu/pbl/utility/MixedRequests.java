package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.request.DebriefRequest;
import com.edu.pbl.request.RequestParams;

/**
 * Static wrappers around ServerApi. Most take the context after the ids, and several names differ
 * from the endpoints they call.
 */
public class MixedRequests
{
    /**
     * Forwards to addTempQuestion, with the strings in this order.
     */
    public static void addTempQuestion(String roomType, String templateId, String mode, String progressId,
                                             Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).addTempQuestion(roomType, templateId, mode, progressId, callback);
    }

    public static void saveQuestionAnswer(Context context, DebriefRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).saveQuestionAnswer(request, callback);
    }

    /**
     * Forwards to deleteTempQuestion.
     */
    public static void deleteTempQuestion(int id, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).deleteTempQuestion(id, callback);
    }

    public static void downloadResource(Context context, RequestParams no, HttpCallback callback)
    {
        ServerApi.getInstance(context).downloadResource(no, callback);
    }

    /**
     * Forwards to queryMedicalCaseByID, which takes the callback before the id.
     */
    public static void queryMedicalCaseById(int resourceId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseByID(callback, resourceId);
    }

    /**
     * Forwards to queryEmployeeImageUrl.
     */
    public static void queryEmployeeImageUrl(Context context, String employeeName, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryEmployeeImageUrl(employeeName, callback);
    }

    public static void queryTempQuestionByID(int no, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryTempQuestionByID(no, callback);
    }

    public static void queryMyQuestion(Context context, int filterNo, String templateId, String mode, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMyQuestion(filterNo, templateId, mode, callback);
    }

    public static void queryMedicalCaseQuestions(Context context, int filterNo, String templateId, String mode, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryMedicalCaseQuestions(filterNo, templateId, mode, callback);
    }

    /**
     * Forwards to updateTempQuestion, with the arguments in this order.
     */
    public static void updateTempQuestion(int no, String num, String templateId, String mode, String place,
                                                 Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateTempQuestion(no, num, templateId, mode, place, callback);
    }




}
