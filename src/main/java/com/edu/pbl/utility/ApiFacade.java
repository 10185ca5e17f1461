package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

/**
 * Static forwarders to ServerApi. Each result arrives only through the callback passed in, and
 * nothing is checked or cached here.
 */
public class ApiFacade {

    public static void postJson(Context context, String url, JSONObject requestBody, ResponseCallback callback) {
        ServerApi.getInstance(context).sendMedicalClassAction(context,url,requestBody,callback);
    }

    public static void deleteData(Context context,String url,ResponseCallback callback){
        ServerApi.getInstance(context).deleteMedicalClass(context,url,callback);
    }

    public static void loadFirstPage(Context context,String url,String param,ResponseCallback callback){
        // Fetches the first page in one request: start page "1", numDoc 1 and 999999 per page.
        // param is sent in the userUUID position.
        loadPage(context,url,param,"1",1,999999,callback);
    }

    public static void loadPage(Context context,String url,String userUUID, String startPage,final int numDoc,int numPerPage,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,url,userUUID,startPage,numDoc,numPerPage,callback);
    }

    public static void loadPageAmen(Context context, String url, String userUUID, String className, String startPage, int numDoc, int numPerPage, ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeywordAndClass(context,url,userUUID,className,startPage,numDoc,numPerPage,callback);
    }

    public static void loadSetting(Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryAllOpenClass(context,callback);
    }

    public static void updateItem(Context context,String urlStand,ResponseCallback callback){
        ServerApi.getInstance(context).getMedicalClassById(urlStand,callback);
    }

    public static void checkVersion(String url, Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryMedicalCaseByName(url,context,callback);
    }

    public static void deleteItem(Context context,String url,ResponseCallback callback){
        // Forwards only the url to queryPublicClassSignUp; context selects the ServerApi instance
        // and is not passed on.
        ServerApi.getInstance(context).queryPublicClassSignUp(url,callback);
    }

    public static void submitForm(Context context,String url,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,url,callback);
    }

    public static void sendVersion(Context context,JSONObject requestData,ResponseCallback callback){
        ServerApi.getInstance(context).updateMedicalClass(context,requestData,callback);
    }

    public static void loadSettings(Context context, ResponseCallback callback){
        loadSetting(context,callback);
    }

    public static void fetchData(Context context,String id,ResponseCallback callback){
        deleteData(context,id,callback);
    }

    public static void searchPage(Context context, String classId, String role, String keyword, String pagingFlag, int pageNum, int pageSize, ResponseCallback callback){
        loadPageAmen(context,classId,role,keyword,pagingFlag,pageNum,pageSize,callback);
    }

    public static void sendPayload(Context context,JSONObject requestData,ResponseCallback callback){
        sendVersion(context,requestData,callback);
    }
}
