package com.edu.pbl.utility;

import android.content.Context;

/**
 * Static wrapper over ServerApi for the chat history.
 */
public class MessageRequests
{
    /**
     * Forwards to fetchMessages (/message/fetch on the chat URL).
     */
    public static void getMessages(String tagging, String roomId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).fetchMessages(tagging, roomId, callback);
    }
}
