/*
 * Static forwarders for homework, answer, like, read-status and file requests. Every method takes
 * the Context first; each one except addOrUpdateAnswer looks up the ServerApi instance with
 * getInstance(context) on every call and passes its arguments and callback on unchanged, while
 * addOrUpdateAnswer is only a second name for submitHomeWorkAnswer.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.callback.UploadCallback;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.request.PageRequest;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.request.UserContentRequest;

import org.json.JSONArray;

public class RequestHelper
{
    /**
     * Shares its ServerApi call with addOrUpdateAnswer.
     */
    public static void submitHomeWorkAnswer(Context context, AddAnswerRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).submitHomeWorkAnswer(request, callback);
    }

    public static void submitHomeWork(Context context, AddHomeWorkRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).submitHomeWork(request, callback);
    }

    /**
     * Both arrays are forwarded as given, advice origins before file ids.
     */
    public static void setCommonView(Context context, String homeworkId, String commonView, JSONArray adviceOriginList,
                                             JSONArray fileIds, ResponseCallback callback)
    {
        ServerApi.getInstance(context).setCommonView(homeworkId, commonView, adviceOriginList, fileIds, callback);
    }

    public static void updateLikeStatus(Context context, UserContentRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateLikeStatus(request, callback);
    }

    /**
     * Forwards to cancelHomework with the medicalClassGroupId value passed through unchanged.
     */
    public static void cancelHomework(Context context, int medicalClassId, int medicalClassGroupId, int questionId,
                                          ResponseCallback callback)
    {
        ServerApi.getInstance(context).cancelHomework(medicalClassId, medicalClassGroupId, questionId, callback);
    }

    /**
     * Uses generic RequestParams rather than a dedicated request type.
     */
    public static void requestHomeWorkAnswer(Context context, RequestParams request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).requestHomeWorkAnswer(request, callback);
    }

    public static void deleteHomeWork(Context context, String homeworkID, ResponseCallback callback)
    {
        ServerApi.getInstance(context).deleteHomeWork(homeworkID, callback);
    }

    /**
     * Reports through an HttpCallback, not a ResponseCallback.
     */
    public static void downloadFile(Context context, RequestParams request, HttpCallback callback)
    {
        ServerApi.getInstance(context).downloadFile(request, callback);
    }

    public static void queryHomeWork(Context context, PageRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryHomeWork(request, callback);
    }

    /**
     * isResolved is an int passed through without checking its range.
     */
    public static void resolveHomework(Context context, String homeworkId, int isResolved, ResponseCallback callback)
    {
        ServerApi.getInstance(context).resolveHomework(homeworkId, isResolved, callback);
    }

    /**
     * The question text travels with the three ids, and ServerApi receives them in the same order.
     */
    public static void addHomeWork(Context context, int medicalClassId, int medicalClassGroupId, int questionId,
                                             String question, ResponseCallback callback)
    {
        ServerApi.getInstance(context).addHomeWork(medicalClassId, medicalClassGroupId, questionId, question, callback);
    }

    public static void updateReadStatus(Context context, int medicalClassId, String employeeId, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateReadStatus(medicalClassId, employeeId, callback);
    }

    /**
     * Reports through an UploadCallback; path and type are passed as received.
     */
    public static void uploadFile(Context context, String path, String type, UploadCallback callback)
    {
        ServerApi.getInstance(context).uploadFile(path, type, callback);
    }



    /**
     * Alias that behaves exactly like submitHomeWorkAnswer.
     */
    public static void addOrUpdateAnswer(Context context, AddAnswerRequest request, ResponseCallback callback)
    {
        submitHomeWorkAnswer(context, request, callback);
    }



}
