/*
 * Static wrappers that turn screen-level calls into ApiClient requests. Nearly every method gets
 * the ApiClient instance for the given Context and passes its arguments and the ResponseCallback
 * to one ApiClient method. Results arrive only through that callback. There are three exceptions:
 * the short getTeamInfo calls the long one, scanSignIn calls bindMic, and countRoomMessages goes
 * to RemoteApi instead of ApiClient. No state is kept here, and getInstance(aContext) is called
 * again on every request.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The Context argument is not in a fixed place: some methods take it first, and others take it
 * just before the callback. Call sites must follow each signature exactly.
 */
public class ApiRequests {
    /**
     * type and name are passed through as they are, with no paging. queryOtherPublicClasses
     * further down adds page and sizePerPage in front of the same two strings.
     */
    public static void queryMyPublicClasses(String type,String name, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMyPublicClasses(type,name,aResponseCallback);
    }

    /**
     * Context comes first here. Only the QR code id is forwarded.
     */
    public static void selectQrCode(Context aContext,String qrCodeId,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).selectQrCode(qrCodeId,aResponseCallback);
    }

    /**
     * voiceChatRoomId comes after aContext in this signature but is forwarded as the fifth argument, right
     * after medicalCaseScenarioId.
     */
    public static void initVoiceChat(int medicalClassId,int medicalClassGroupId,String employeeId,int medicalCaseScenarioId,Context aContext,int voiceChatRoomId, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).initVoiceChat(medicalClassId,medicalClassGroupId,employeeId,medicalCaseScenarioId,voiceChatRoomId,aResponseCallback);
    }

    /**
     * membersPerGroup and maxGroups are both ints and are forwarded in this order. Swapping them
     * at a call site still compiles but sends the two values to the wrong fields.
     */
    public static void setGroup(int medicalClassId,int membersPerGroup,int maxGroups,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).setGroup(medicalClassId,membersPerGroup,maxGroups,aResponseCallback);
    }

    /**
     * Closing a class takes only the class id. Opening one, below, also sends the employee id
     * ahead of the class id.
     */
    public static void closeMedicalClass(int aClassId,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).closeMedicalClass(aClassId,aResponseCallback);
    }

    public static void openMedicalClass(String employeeId,int medicalClassId,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).openMedicalClass(employeeId,medicalClassId,aResponseCallback);
    }

    /**
     * clientTime is a String handed on as given; nothing here formats or checks it. managerId
     * follows employeeId, and both are Strings.
     */
    public static void changeMedicalClassManager(int medicalClassId,int groupId,String employeeId,String managerId,int scenarioId,String clientTime,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).changeMedicalClassManager(medicalClassId,groupId,employeeId,managerId,scenarioId,clientTime,aResponseCallback);
    }

    public static void updateDiagnosisLikeStatus(int medicalClassId,int vindicateDiagnosisId,int likeType,Context aContext,ResponseCallback aResponseCallback){
        // The wrapper name mentions diagnosis, but the target is ApiClient.updateLikeStatus with
        // the same three ints in the same order.
        ApiClient.getInstance(aContext).updateLikeStatus(medicalClassId,vindicateDiagnosisId,likeType,aResponseCallback);
    }

    public static void updateVindicateDiagnoses(JSONArray diagnoses,Context aContext,ResponseCallback aResponseCallback){
        // The whole JSONArray goes to ApiClient.updateDiagnosis as a single argument.
        ApiClient.getInstance(aContext).updateDiagnosis(diagnoses,aResponseCallback);
    }

    /**
     * datetimeList and aUserTokenModel are passed on as the same objects the caller holds.
     */
    public static void addPublicClass(String publicName,String medicalCaseId,String studentNumber,UserTokenModel aUserTokenModel,ArrayList<DiscussDateTimeItemModel> datetimeList,String applyStartTime,String applyEndTime,int bias,int acceptStudentQuestion, Context aContext, ResponseCallback aResponseCallback){
        // bias and acceptStudentQuestion are plain ints forwarded after the two apply-time
        // strings.
        ApiClient.getInstance(aContext).addPublicClass(publicName,medicalCaseId,studentNumber,aUserTokenModel,datetimeList,applyStartTime,applyEndTime,bias,acceptStudentQuestion,aResponseCallback);
    }

    /**
     * type, qrInfo and qrCode are three Strings forwarded in this order, so their order matters at
     * call sites.
     */
    public static void addQrCode(Context aContext,String type,String qrInfo,String qrCode,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).addQrCode(type,qrInfo,qrCode,aResponseCallback);
    }

    /**
     * The class and group ids are Strings here, unlike the int ids used by most methods in this
     * class. scanSignIn reuses this method.
     */
    public static void bindMic(Context aContext, String micMac, String medicalClassId,String groupId,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).bindMic(micMac,medicalClassId,groupId,aResponseCallback);
    }

    /**
     * previousScenario, nextScenario, clearVoiceChatRoom and enterScenario share one argument shape
     * but reach different ApiClient calls.
     */
    public static void previousScenario(int aClassId,int groupId,String employeeId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        // The target is changeScenarioPrevious. nextScenario goes to changeScenario, so the
        // wrapper names and target names do not line up one to one.
        ApiClient.getInstance(aContext).changeScenarioPrevious(aClassId,groupId,employeeId,scenarioId,aResponseCallback);
    }

    public static void nextScenario(int aClassId,int groupId,String employeeId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).changeScenario(aClassId,groupId,employeeId,scenarioId,aResponseCallback);
    }
    public static void clearVoiceChatRoom(int medicalClassId,int groupId,String employeeId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).clearVoiceChatRoom( medicalClassId, groupId, employeeId, scenarioId,  aResponseCallback);
    }
    public static void completeDiscussion(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        // The target is ApiClient.discussComplete; only the class id is sent.
        ApiClient.getInstance(aContext).discussComplete(aClassId,aResponseCallback);
    }
    public static void enterScenario(int medicalClassId,int groupId,String employeeId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).enterScenario(medicalClassId,groupId,employeeId,scenarioId,aResponseCallback);
    }
    /**
     * Context is the first argument. The request goes to ApiClient.quitGroup with the group id
     * only.
     */
    public static void exitTeam(Context aContext,int aGroupId, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).quitGroup(aGroupId,aResponseCallback);
    }
    /**
     * requestCaseQuestionList, requestGroupQuestionList and requestProblemList take identical
     * arguments and differ only in the target call.
     */
    public static void requestCaseQuestionList(int aClassId,int groupId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        // Case questions come from ApiClient.getTeacherQuestion, and group questions from
        // queryGroupQuestion.
        ApiClient.getInstance(aContext).getTeacherQuestion(aClassId,groupId,scenarioId,aResponseCallback);
    }
    public static void requestGroupQuestionList(int aClassId,int groupId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryGroupQuestion(aClassId,groupId,scenarioId,aResponseCallback);
    }

    public static void getClassDetails(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        // Class details come from ApiClient.querySummary, keyed by the class id alone.
        ApiClient.getInstance(aContext).querySummary(aClassId,aResponseCallback);
    }

    public static void requestProblemList(int aClassId,int groupId,int scenarioId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryQuestions(aClassId,groupId,scenarioId,aResponseCallback);
    }

    /**
     * Same as getTeamInfo with the flag fixed to false.
     */
    public static void getTeamInfo(int aClassId, Context aContext, ResponseCallback aResponseCallback){
        getTeamInfo(aClassId,false,aContext,aResponseCallback);
    }

    public static void getTeamInfo(int aClassId, boolean includeDeleted, Context aContext, ResponseCallback aResponseCallback){
        // includeDeleted is passed unchanged to queryClassGroupById. The two-argument overload
        // above always sends false.
        ApiClient.getInstance(aContext).queryClassGroupById( aClassId, includeDeleted,  aResponseCallback);
    }

    public static void queryMedicalClass(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMedicalClass(aResponseCallback);
    }

    /**
     * The callback is forwarded first here, ahead of pageNumber and pageSize.
     */
    public static void queryClosedClassPage(Context aContext, int pageNumber,int pageSize, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryClosedClassPage(aResponseCallback,pageNumber,pageSize);
    }
    public static void loadTeamDiagnoses(int medicalClassId,int groupId, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryGroupDiagnosis(medicalClassId,groupId,aResponseCallback);
    }
    public static void queryMyOpenClasses(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryMyOpenClasses(aResponseCallback);
    }
    public static void loadVindicateList(Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryVindicate(aResponseCallback);
    }

    public static void joinMedicalClass(Context aContext, String medicalClassId, ResponseCallback aResponseCallback){
        // The class id is a String here, although most other class-level calls take an int.
        ApiClient.getInstance(aContext).joinMedicalClass(medicalClassId,aResponseCallback);
    }

    /**
     * The three ints go before the two strings. lockProgress below puts its int last
     * instead.
     */
    public static void joinGroup(int medicalClassId,int groupId, int membersPerGroup,String employeeId,String joinFrom,Context aContext,ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).joinGroup(medicalClassId,groupId,membersPerGroup,employeeId,joinFrom,aResponseCallback);
    }
    public static void lockProgress(String medicalClassId,String groupId, String employeeId,int progress,Context aContext,ResponseCallback aResponseCallback){
        // The class and group ids are Strings here, while joinGroup above takes them as ints.
        ApiClient.getInstance(aContext).lockProgress( medicalClassId, groupId, employeeId, progress,aResponseCallback);
    }

    public static void queryMedicalClassPage(int page,int sizePerPage, String status,String teacherType,String keyword,Context aContext,ResponseCallback aResponseCallback){
        // The two paging ints come first, then status, teacherType and keyword. All are forwarded
        // to getMedicalClassPage in that order.
        ApiClient.getInstance(aContext).getMedicalClassPage(page,sizePerPage,status,teacherType,keyword,aResponseCallback);
    }
    public static void queryOtherPublicClasses(int page,int sizePerPage,String type,String name, Context aContext, ResponseCallback aResponseCallback){
        ApiClient.getInstance(aContext).queryOtherPublicClasses(page,sizePerPage,type,name,aResponseCallback);
    }





    public static void scanSignIn(Context aContext, String micMac, String medicalClassId,String groupId,ResponseCallback aResponseCallback){
        // This is the same request as bindMic with identical arguments, so any change to bindMic
        // also changes sign-in.
        bindMic(aContext,micMac,medicalClassId,groupId,aResponseCallback);
    }






    public static void countRoomMessages(JSONArray userIds, JSONArray roomIds, Context aContext, ResponseCallback aResponseCallback){
        // This request goes through RemoteApi's static method and takes the Context directly,
        // rather than going through an ApiClient instance.
        RemoteApi.countRoomMessages(userIds,roomIds,aContext,aResponseCallback);
    }


}
