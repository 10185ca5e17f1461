/*
 * Static pass-throughs that send evaluation, rating and process-note requests through the
 * ServerApi instance obtained for the given Context. Results go to the supplied ResponseCallback.
 * The names on each side can differ, as getMyChecks shows.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.FileInfo;
import com.edu.pbl.request.NoticeRequest;

public class RequestSender {
    /**
     * The request object is passed on unchanged, with no checks made here.
     */
    public static void getTeacherStudentEvaluation(NoticeRequest noticeRequest, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).getTeacherStudentEvaluation(noticeRequest, responseCallback);
    }

    public static void queryTeacherStudentEvaluation(FileInfo fileInfo, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).queryTeacherStudentEvaluation(fileInfo, responseCallback);
    }

    public static void getMyChecks(String employeeId, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).queryMyEvaluationSelfcheck(employeeId, responseCallback);
    }

    /**
     * Takes no request parameters; the ServerApi call needs only the callback.
     */
    public static void queryStudentRating(Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).queryStudentRating(responseCallback);
    }

    public static void querySupervisorRating(Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).querySupervisorRating(responseCallback);
    }

    /**
     * Overloaded below by a version that also passes an evaluation type.
     */
    public static void submitEvaluate(EvaluateRequest evaluateRequest, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).submitEvaluation(evaluateRequest, responseCallback);
    }

    /**
     * Unlike most methods here, context is passed to the ServerApi call as well as to getInstance.
     */
    public static void getProcessNotes(int groupId, int medicalClassId, String studentEmployeeId, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).getProcessNotes(groupId, medicalClassId, studentEmployeeId, context, responseCallback);
    }

    /**
     * Unlike queryGroupStudentEvaluation below, this does not pass context on to the call.
     */
    public static void queryMyGroupStudentEvaluation(int groupId, int medicalClassId, String employeeId, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).queryMyGroupStudentEvaluation(groupId, medicalClassId, employeeId, responseCallback);
    }

    /**
     * As in getProcessNotes, context goes both to getInstance and to the call.
     */
    public static void queryGroupStudentEvaluation(int groupId, int medicalClassId, String employeeId, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).queryGroupStudentEvaluation(groupId, medicalClassId, employeeId, context, responseCallback);
    }

    /**
     * Also passes context on to the call itself.
     */
    public static void setProcessNote(String noteId, String note, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).setProcessNote(noteId, note, context, responseCallback);
    }

    /**
     * Same as submitEvaluate plus evaluationType, using the two-argument submitEvaluation overload.
     */
    public static void submitEvaluate(EvaluateRequest evaluateRequest, int evaluationType, Context context, ResponseCallback responseCallback) {
        ServerApi.getInstance(context).submitEvaluation(evaluateRequest, evaluationType, responseCallback);
    }

}
