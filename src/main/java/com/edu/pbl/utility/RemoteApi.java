/*
 * Static wrappers for chat message and class group calls, each forwarding to the ServerApi
 * instance for the given context under a different ServerApi method name. Results come back
 * through three callback kinds: HttpCallback for a file download, okhttp3 Callback for sending
 * text or file messages, and ResponseCallback for the rest.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.common.SendMessage;

import java.io.File;

import okhttp3.Callback;

import org.json.JSONArray;

public class RemoteApi {
    public static void downloadMessageFile(String messageId, final Context context, final HttpCallback callback) {
        ServerApi.getInstance(context).downloadMessageFile(messageId, callback);
    }

    public static void countRoomMessages(JSONArray userIds, JSONArray roomIds, final Context context, final ResponseCallback callback) {
        ServerApi.getInstance(context).countRooms(userIds, roomIds, callback);
    }

    public static void fetchMessages(String tagging, String roomId, final Context context, final ResponseCallback callback) {
        ServerApi.getInstance(context).fetchMessages(tagging, roomId, callback);
    }

    public static void uploadFile(SendMessage messageModel, File file, Context context, Callback callback) {
        ServerApi.getInstance(context).sendMessageWithFile(messageModel, file, callback);
    }

    public static void postMessage(SendMessage message, String content, Context context, Callback callback) {
        ServerApi.getInstance(context).sendMessageWithText(message, content, callback);
    }

    /**
     * Maps to ServerApi.deleteMessage, with the room id sent along with the message id.
     */
    public static void recallMessage(String messageId, String roomId, Context context, final ResponseCallback callback) {
        ServerApi.getInstance(context).deleteMessage(messageId, roomId, callback);
    }

    /**
     * Maps to queryClassGroupById, with includeDeleted passed through as given.
     */
    public static void loadTeamMembers(int groupId, boolean includeDeleted, final Context context, final ResponseCallback callback) {
        ServerApi.getInstance(context).queryClassGroupById(groupId, includeDeleted, callback);
    }
}
