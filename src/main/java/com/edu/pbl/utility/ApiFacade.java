/*
 * Static pass-throughs that each fetch the ServerApi instance for the given context and forward
 * the request and callback to a ServerApi method, so results arrive only through the
 * ResponseCallback. Several entries are aliases: queryUsersByRoleAndKeyword and searchPage route
 * through other methods here, and queryUsersByRole reaches a different queryUsersByKeyword
 * overload that takes only the role.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

public class ApiFacade {

    /**
     * action and requestBody are passed on unchanged; the facade builds no JSON itself.
     */
    public static void sendMedicalClassAction(Context context, String action, JSONObject requestBody, ResponseCallback callback) {
        ServerApi.getInstance(context).sendMedicalClassAction(context,action,requestBody,callback);
    }

    public static void deleteMedicalClass(Context context,String medicalClassId,ResponseCallback callback){
        ServerApi.getInstance(context).deleteMedicalClass(context,medicalClassId,callback);
    }

    public static void queryUsersByRoleAndKeyword(Context context,String role,String keyword,ResponseCallback callback){
        // Fetches the first page in one request: start page "1", numDoc 1 and 999999 per page.
        // keyword is sent in the userUUID position.
        queryUsersByKeyword(context,role,keyword,"1",1,999999,callback);
    }

    /**
     * pagingFlag, pageNum and pageSize go to ServerApi as given; no bounds are checked here, so
     * callers must supply a valid page.
     */
    public static void queryUsersByKeyword(Context context,String role,String keyword, String pagingFlag,final int pageNum,int pageSize,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,role,keyword,pagingFlag,pageNum,pageSize,callback);
    }

    public static void queryUsersByKeywordAndClass(Context context, String classId, String role, String keyword, String pagingFlag, int pageNum, int pageSize, ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeywordAndClass(context,classId,role,keyword,pagingFlag,pageNum,pageSize,callback);
    }

    public static void queryAllOpenClass(Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryAllOpenClass(context,callback);
    }

    /**
     * context only selects the ServerApi instance; the lookup itself receives just the id and the
     * callback.
     */
    public static void getMedicalClassById(Context context,String medicalClassId,ResponseCallback callback){
        ServerApi.getInstance(context).getMedicalClassById(medicalClassId,callback);
    }

    /**
     * Takes name before context, unlike the other methods here; that order is kept in the
     * forwarded call.
     */
    public static void queryMedicalCaseByName(String name, Context context, ResponseCallback callback){
        ServerApi.getInstance(context).queryMedicalCaseByName(name,context,callback);
    }

    public static void queryPublicClassSignUp(Context context,String publicClassId,ResponseCallback callback){
        // Forwards only the publicClassId to queryPublicClassSignUp; context selects the ServerApi instance
        // and is not passed on.
        ServerApi.getInstance(context).queryPublicClassSignUp(publicClassId,callback);
    }

    /**
     * Calls the three-argument queryUsersByKeyword overload on ServerApi, with no keyword or
     * paging values.
     */
    public static void queryUsersByRole(Context context,String role,ResponseCallback callback){
        ServerApi.getInstance(context).queryUsersByKeyword(context,role,callback);
    }

    public static void updateMedicalClass(Context context,JSONObject requestData,ResponseCallback callback){
        ServerApi.getInstance(context).updateMedicalClass(context,requestData,callback);
    }



    /**
     * Same request as queryUsersByKeywordAndClass with identical arguments, under another name.
     */
    public static void searchPage(Context context, String classId, String role, String keyword, String pagingFlag, int pageNum, int pageSize, ResponseCallback callback){
        queryUsersByKeywordAndClass(context,classId,role,keyword,pagingFlag,pageNum,pageSize,callback);
    }

}
