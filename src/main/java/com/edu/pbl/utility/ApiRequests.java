package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Thin static entry points. Each call takes ApiClient.getInstance(aContext) and forwards its
 * arguments in the listed order. Nothing is checked or returned here; the outcome reaches the
 * caller only through aResponseCallback. Context is not always in the same position, so callers
 * must follow each signature.
 */
public class ApiRequests {
    public static void queryMyPublicClasses(String arg1,String arg2, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMyPublicClasses(arg1,arg2,aResponseCallback);
    }

    public static void selectQrCode(Context aContext,String arg1,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).selectQrCode(arg1,aResponseCallback);
    }

    /**
     * aStatus comes after aContext in this signature but is forwarded as the fifth argument, right
     * after arg3.
     */
    public static void initVoiceChat(int aPageNumber,int aPageSize,String arg2,int arg3,Context aContext,int aStatus, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).initVoiceChat(aPageNumber,aPageSize,arg2,arg3,aStatus,aResponseCallback);
    }

    public static void setGroup(int arg1,int arg2,int subtype,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).setGroup(arg1,arg2,subtype,aResponseCallback);
    }

    public static void closeMedicalClass(int aClassId,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).closeMedicalClass(aClassId,aResponseCallback);
    }

    public static void openMedicalClass(String arg1,int arg2,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).openMedicalClass(arg1,arg2,aResponseCallback);
    }

    public static void changeMedicalClassManager(int arg1,int arg2,String arg3,String arg4,int arg5,String arg6,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).changeMedicalClassManager(arg1,arg2,arg3,arg4,arg5,arg6,aResponseCallback);
    }

    public static void updateDiagnosisLikeStatus(int arg1,int arg2,int arg3,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updateLikeStatus(arg1,arg2,arg3,aResponseCallback);
    }

    /**
     * The array is forwarded as the same object.
     */
    public static void updateVindicateDiagnoses(JSONArray aJsonArray,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).updateDiagnosis(aJsonArray,aResponseCallback);
    }

    /**
     * arg5 and aUserTokenModel are passed on as the same objects the caller holds.
     */
    public static void addPublicClass(String arg1,String type,String disease,UserTokenModel aUserTokenModel,ArrayList<DiscussDateTimeItemModel> arg5,String arg6,String arg7,int arg8,int arg9, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).addPublicClass(arg1,type,disease,aUserTokenModel,arg5,arg6,arg7,arg8,arg9,aResponseCallback);
    }

    public static void addQrCode(Context aContext,String arg1,String competition,String content,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).addQrCode(arg1,competition,content,aResponseCallback);
    }

    public static void bindMic(Context aContext, String token, String arg2,String arg3,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).bindMic(token,arg2,arg3,aResponseCallback);
    }

    /**
     * previousScenario, nextScenario, clearVoiceChatRoom and enterScenario share one argument shape
     * but reach different ApiClient calls.
     */
    public static void previousScenario(int aClassId,int arg2,String arg3,int arg4, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).changeScenarioPrevious(aClassId,arg2,arg3,arg4,aResponseCallback);
    }

    public static void nextScenario(int aClassId,int arg2,String arg3,int arg4, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).changeScenario(aClassId,arg2,arg3,arg4,aResponseCallback);
    }
    public static void clearVoiceChatRoom(int aClassId,int arg2,String arg3,int arg4, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).clearVoiceChatRoom( aClassId, arg2, arg3, arg4,  aResponseCallback);
    }
    public static void completeDiscussion(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).discussComplete(aClassId,aResponseCallback);
    }
    public static void enterScenario(int aFrom,int arg2,String arg3,int arg4, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).enterScenario(aFrom,arg2,arg3,arg4,aResponseCallback);
    }
    public static void exitTeam(Context aContext,int aGroupId, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).quitGroup(aGroupId,aResponseCallback);
    }
    /**
     * requestCaseQuestionList, requestGroupQuestionList and requestProblemList take identical
     * arguments and differ only in the target call.
     */
    public static void requestCaseQuestionList(int aClassId,int arg2,int arg3, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getTeacherQuestion(aClassId,arg2,arg3,aResponseCallback);
    }
    public static void requestGroupQuestionList(int aClassId,int arg2,int arg3, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryGroupQuestion(aClassId,arg2,arg3,aResponseCallback);
    }

    public static void getClassDetails(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).querySummary(aClassId,aResponseCallback);
    }

    public static void requestProblemList(int aClassId,int arg2,int arg3, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryQuestions(aClassId,arg2,arg3,aResponseCallback);
    }

    /**
     * Same as getTeamInfo with the flag fixed to false.
     */
    public static void getTeamInfo(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        getTeamInfo(aClassId,false,aContext,aResponseCallback);
    }

    public static void getTeamInfo(int aClassId, boolean arg2, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryClassGroupById( aClassId, arg2,  aResponseCallback);
    }

    public static void queryMedicalClass(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMedicalClass(aResponseCallback);
    }

    /**
     * The callback is forwarded first here, ahead of arg2 and arg3.
     */
    public static void queryClosedClassPage(Context aContext, int arg2,int arg3, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryClosedClassPage(aResponseCallback,arg2,arg3);
    }
    public static void loadTeamDiagnoses(int arg1,int arg2, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryGroupDiagnosis(arg1,arg2,aResponseCallback);
    }
    public static void queryMyOpenClasses(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMyOpenClasses(aResponseCallback);
    }
    public static void loadVindicateList(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryVindicate(aResponseCallback);
    }

    public static void joinMedicalClass(Context aContext, String arg2, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).joinMedicalClass(arg2,aResponseCallback);
    }

    /**
     * The three ints go before the two strings. lockProgress below puts its int last
     * instead.
     */
    public static void joinGroup(int arg1,int arg2, int arg3,String arg4,String arg5,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).joinGroup(arg1,arg2,arg3,arg4,arg5,aResponseCallback);
    }
    public static void lockProgress(String arg1,String arg2, String arg3,int arg4,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).lockProgress( arg1, arg2, arg3, arg4,aResponseCallback);
    }

    public static void queryMedicalClassPage(int arg1,int arg2, String arg3,String arg4,String arg5,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).getMedicalClassPage(arg1,arg2,arg3,arg4,arg5,aResponseCallback);
    }
    public static void queryOtherPublicClasses(int arg1,int arg2,String arg3,String arg4, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryOtherPublicClasses(arg1,arg2,arg3,arg4,aResponseCallback);
    }





    public static void scanSignIn(Context aContext, String token, String arg2,String arg3,ResponseCallback aResponseCallback){
        bindMic(aContext,token,arg2,arg3,aResponseCallback);
    }






    public static void countRoomMessages(JSONArray json, JSONArray fixJson, Context aContext, ResponseCallback aResponseCallback){
        RemoteApi.countRoomMessages(json,fixJson,aContext,aResponseCallback);
    }


}
