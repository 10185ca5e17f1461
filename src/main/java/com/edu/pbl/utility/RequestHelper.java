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
    public static void sendRequestWithArrays(Context context, String type, String token, JSONArray commentPositiveId,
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
    public static void sendRequestWithIds(Context context, int homeworkID, int status, int homeworkAnswerID,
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
    public static void sendRequestWithString(Context context, String homeworkID, ResponseCallback callback)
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
    public static void sendRequestWithType(Context context, String auditURL, int auditoutcome, ResponseCallback callback)
    {
        ServerApi.getInstance(context).resolveHomework(auditURL, auditoutcome, callback);
    }

    /**
     * Forwards to addHomeWork.
     */
    public static void sendRequestWithParams(Context context, int teacherID, int homeworkID, int homeworkAnswerID,
                                             String content, ResponseCallback callback)
    {
        ServerApi.getInstance(context).addHomeWork(teacherID, homeworkID, homeworkAnswerID, content, callback);
    }

    /**
     * Forwards to updateReadStatus.
     */
    public static void sendRequestWithName(Context context, int fileID, String fileDownloadTime, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateReadStatus(fileID, fileDownloadTime, callback);
    }

    public static void sendRequestWithListener(Context context, String path, String url, UploadCallback callback)
    {
        ServerApi.getInstance(context).uploadFile(path, url, callback);
    }

    public static void sendRequestH(Context context, PageRequest request, ResponseCallback callback)
    {
        queryHomeWork(context, request, callback);
    }

    public static void sendRequestC(Context context, AddHomeWorkRequest request, ResponseCallback callback)
    {
        submitHomeWork(context, request, callback);
    }

    public static void addOrUpdateAnswer(Context context, AddAnswerRequest request, ResponseCallback callback)
    {
        submitHomeWorkAnswer(context, request, callback);
    }

    public static void sendParamsRequest(Context context, RequestParams request, ResponseCallback callback)
    {
        requestHomeWorkAnswer(context, request, callback);
    }

    public static void sendContentRequest(Context context, UserContentRequest request, ResponseCallback callback)
    {
        updateLikeStatus(context, request, callback);
    }

    public static void sendRequestFWithListener(Context context, RequestParams request, HttpCallback callback)
    {
        downloadFile(context, request, callback);
    }
}
