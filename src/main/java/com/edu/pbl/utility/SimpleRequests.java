/*
 * Two static forwarders to the ServerApi instance from getInstance(context).
 */
package com.edu.pbl.utility;

import android.content.Context;

public class SimpleRequests
{
    public static void getMedicalCaseAuthors(String caseId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).getMedicalCaseAuthors(caseId, callback);
    }

    /**
     * Named getTeachers here but calls queryTeacherInfo.
     */
    public static void getTeachers(Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryTeacherInfo(callback);
    }

}
