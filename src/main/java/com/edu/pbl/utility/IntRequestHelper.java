package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONArray;

/**
 * Static wrappers that take the context after the ids, unlike RequestHelper, and fetch ServerApi
 * on every call.
 */
public class IntRequestHelper
{
    public static void setKeywords(int homeworkID, int employeeID, int teamNumber,
                                   JSONArray keywordName, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).setKeywords(homeworkID, employeeID, teamNumber, keywordName, callback);
    }

    /**
     * Forwards to integrateKeyword; eachKeywordName is an int here.
     */
    public static void integrateKeyword(int homeworkID, int employeeID, int teamNumber, int eachKeywordName,
                                               Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).integrateKeyword(homeworkID, employeeID, teamNumber, eachKeywordName, callback);
    }

    public static void queryEveryoneKeyword(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryEveryoneKeyword(homeworkID, employeeID, teamNumber, callback);
    }

    public static void querySubmitStatus(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).querySubmitStatus(homeworkID, employeeID, teamNumber, callback);
    }

    public static void queryKeywords(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryKeywords(homeworkID, employeeID, teamNumber, callback);
    }

    public static void finishSubmitKeyword(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).finishSubmitKeyword(homeworkID, employeeID, teamNumber, callback);
    }

    /**
     * Forwards to updateGroupQuestion. The two arrays are passed through unchanged, in this order.
     */
    public static void updateGroupQuestion(int homeworkID, int teamAnswerID, int employeeID, int teamNumber,
                                         JSONArray contentScores, JSONArray definiteAnswerIds, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateGroupQuestion(homeworkID, teamAnswerID, employeeID, teamNumber, contentScores, definiteAnswerIds, callback);
    }

    public static void updateKeyword(int homeworkID, int employeeID, int teamNumber,
                                     JSONArray selectedKeywordIdAndHomeworkKeywordAnswerId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateKeyword(homeworkID, employeeID, teamNumber, selectedKeywordIdAndHomeworkKeywordAnswerId, callback);
    }

    /**
     * Forwards to updatePraise.
     */
    public static void updatePraise(String type, int selectedTextId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updatePraise(type,selectedTextId, callback);
    }

    public static void requestCreatorKeywords(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        queryEveryoneKeyword(homeworkID, employeeID, teamNumber, context, callback);
    }

    public static void requestOwnKeywords(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        queryKeywords(homeworkID, employeeID, teamNumber, context, callback);
    }

    public static void submitKeywords(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        finishSubmitKeyword(homeworkID, employeeID, teamNumber, context, callback);
    }

    public static void requestSubmitStatus(int homeworkID, int employeeID, int teamNumber, Context context, ResponseCallback callback)
    {
        querySubmitStatus(homeworkID, employeeID, teamNumber, context, callback);
    }

    public static void editKeywords(int homeworkID, int employeeID, int teamNumber, JSONArray keywords, Context context, ResponseCallback callback)
    {
        updateKeyword(homeworkID, employeeID, teamNumber, keywords, context, callback);
    }

    public static void adjustKeywords(int homeworkID, int employeeID, int teamNumber, JSONArray keywords, Context context, ResponseCallback callback)
    {
        setKeywords(homeworkID, employeeID, teamNumber, keywords, context, callback);
    }
}
