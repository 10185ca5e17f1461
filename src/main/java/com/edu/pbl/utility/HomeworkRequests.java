package com.edu.pbl.utility;

import android.content.Context;

/**
 * Static wrapper over ServerApi for the homework badge.
 */
public class HomeworkRequests
{
    /**
     * Forwards to updateReadStatus (/HomeWorkMember).
     */
    public static void markRead(Context context, int medicalClassId, String employeeId, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateReadStatus(medicalClassId, employeeId, callback);
    }
}
