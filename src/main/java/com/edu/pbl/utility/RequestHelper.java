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

/**
 * Static wrappers that fetch the ServerApi instance for the given context on every call.
 */
public class RequestHelper
{
    public static void submitHomeWorkAnswer(Context context, AddAnswerRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).submitHomeWorkAnswer(request, callback);
    }

    public static void submitHomeWork(Context context, AddHomeWorkRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).submitHomeWork(request, callback);
    }

    /**
     * Forwards to setCommonView; the wrapper name does not match the endpoint.
     */
    public static void setCommonView(Context context, String type, String token, JSONArray commentPositiveId,
                                             JSONArray commentNegativeId, ResponseCallback callback)
    {
        ServerApi.getInstance(context).setCommonView(type, token, commentPositiveId, commentNegativeId, callback);
    }

    public static void updateLikeStatus(Context context, UserContentRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateLikeStatus(request, callback);
    }

    /**
     * Forwards to cancelHomework with the status value passed through unchanged.
     */
    public static void cancelHomework(Context context, int homeworkID, int status, int homeworkAnswerID,
                                          ResponseCallback callback)
    {
        ServerApi.getInstance(context).cancelHomework(homeworkID, status, homeworkAnswerID, callback);
    }

    public static void requestHomeWorkAnswer(Context context, RequestParams request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).requestHomeWorkAnswer(request, callback);
    }

    /**
     * Forwards to deleteHomeWork; the id is sent as a string here.
     */
    public static void deleteHomeWork(Context context, String homeworkID, ResponseCallback callback)
    {
        ServerApi.getInstance(context).deleteHomeWork(homeworkID, callback);
    }

    public static void downloadFile(Context context, RequestParams request, HttpCallback callback)
    {
        ServerApi.getInstance(context).downloadFile(request, callback);
    }

    public static void queryHomeWork(Context context, PageRequest request, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryHomeWork(request, callback);
    }

    /**
     * Forwards to resolveHomework.
     */
    public static void resolveHomework(Context context, String auditURL, int auditoutcome, ResponseCallback callback)
    {
        ServerApi.getInstance(context).resolveHomework(auditURL, auditoutcome, callback);
    }

    /**
     * Forwards to addHomeWork.
     */
    public static void addHomeWork(Context context, int teacherID, int homeworkID, int homeworkAnswerID,
                                             String content, ResponseCallback callback)
    {
        ServerApi.getInstance(context).addHomeWork(teacherID, homeworkID, homeworkAnswerID, content, callback);
    }

    /**
     * Forwards to updateReadStatus.
     */
    public static void updateReadStatus(Context context, int fileID, String fileDownloadTime, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateReadStatus(fileID, fileDownloadTime, callback);
    }

    public static void uploadFile(Context context, String path, String url, UploadCallback callback)
    {
        ServerApi.getInstance(context).uploadFile(path, url, callback);
    }



    public static void addOrUpdateAnswer(Context context, AddAnswerRequest request, ResponseCallback callback)
    {
        submitHomeWorkAnswer(context, request, callback);
    }



}
