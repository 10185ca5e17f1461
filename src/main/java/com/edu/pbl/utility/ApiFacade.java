package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

/**
 * Static forwarders to ServerApi. Each result arrives only through the callback passed in, and
 * nothing is checked or cached here.
 */
public class ApiFacade {

    public static void sendMedicalClassAction(Context context, String url, JSONObject requestBody, ResponseCallback callback) {
        ServerApi.getInstance(context).sendMedicalClassAction(context,url,requestBody,callback);
    }

    public static void deleteMedicalClass(Context context,String url,ResponseCallback callback){
        ServerApi.getInstance(context).deleteMedicalClass(context,url,callback);
    }

    public static void queryUsersByRoleAndKeyword(Context context,String url,String param,ResponseCallback callback){
        // Fetches the first page in one request: start page "1", numDoc 1 and 999999 per page.
        // param is sent in the userUUID position.
        queryUsersByKeyword(context,url,param,"1",1,999999,callback);
    }

    public static void queryUsersByKeyword(Context context,String url,String userUUID, String startPage,final int numDoc,int numPerPage,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,url,userUUID,startPage,numDoc,numPerPage,callback);
    }

    public static void queryUsersByKeywordAndClass(Context context, String url, String userUUID, String className, String startPage, int numDoc, int numPerPage, ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeywordAndClass(context,url,userUUID,className,startPage,numDoc,numPerPage,callback);
    }

    public static void queryAllOpenClass(Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryAllOpenClass(context,callback);
    }

    public static void getMedicalClassById(Context context,String urlStand,ResponseCallback callback){
        ServerApi.getInstance(context).getMedicalClassById(urlStand,callback);
    }

    public static void queryMedicalCaseByName(String url, Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryMedicalCaseByName(url,context,callback);
    }

    public static void queryPublicClassSignUp(Context context,String url,ResponseCallback callback){
        // Forwards only the url to queryPublicClassSignUp; context selects the ServerApi instance
        // and is not passed on.
        ServerApi.getInstance(context).queryPublicClassSignUp(url,callback);
    }

    public static void queryUsersByRole(Context context,String url,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,url,callback);
    }

    public static void updateMedicalClass(Context context,JSONObject requestData,ResponseCallback callback){
        ServerApi.getInstance(context).updateMedicalClass(context,requestData,callback);
    }



    public static void searchPage(Context context, String classId, String role, String keyword, String pagingFlag, int pageNum, int pageSize, ResponseCallback callback){
        queryUsersByKeywordAndClass(context,classId,role,keyword,pagingFlag,pageNum,pageSize,callback);
    }

}
