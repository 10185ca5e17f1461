/*
 * Static entry points for keyword requests scoped by a medical class id, class group id and case
 * scenario id. Each method either looks up the ServerApi instance through getInstance(context) on
 * every call and forwards its arguments and callback unchanged, or, in the second half, delegates
 * to one of those forwarding methods under another name. No state is kept here; results arrive
 * only through the ResponseCallback passed in.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONArray;

public class IntRequestHelper
{
    /**
     * Sends the keyword array as given; adjustKeywords is another route to this same call.
     */
    public static void setKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId,
                                   JSONArray keywords, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).setKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, keywords, callback);
    }

    /**
     * Forwards to integrateKeyword; likeOrder is an int here.
     */
    public static void integrateKeyword(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, int likeOrder,
                                               Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).integrateKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, likeOrder, callback);
    }

    /**
     * Shares its ServerApi call with requestCreatorKeywords, which only delegates here.
     */
    public static void queryEveryoneKeyword(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryEveryoneKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, callback);
    }

    public static void querySubmitStatus(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).querySubmitStatus(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, callback);
    }

    /**
     * Same call that requestOwnKeywords delegates to.
     */
    public static void queryKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).queryKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, callback);
    }

    /**
     * finishSubmitKeyword and submitKeywords end at the same ServerApi method.
     */
    public static void finishSubmitKeyword(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).finishSubmitKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, callback);
    }

    /**
     * blockNumber and the two id arrays go to ServerApi in the order received, keyword ids before
     * question ids.
     */
    public static void updateGroupQuestion(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, int blockNumber,
                                         JSONArray keywordIds, JSONArray questionIds, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateGroupQuestion(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, blockNumber, keywordIds, questionIds, callback);
    }

    /**
     * Also reached through editKeywords; the array is passed untouched.
     */
    public static void updateKeyword(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId,
                                     JSONArray selectedKeywordIdAndHomeworkKeywordAnswerId, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updateKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, selectedKeywordIdAndHomeworkKeywordAnswerId, callback);
    }

    /**
     * Unlike the other methods here, targets a single entry by a String id rather than the three
     * ids; praiseStatus is forwarded as is.
     */
    public static void updatePraise(String keywordIntegrateId, int praiseStatus, Context context, ResponseCallback callback)
    {
        ServerApi.getInstance(context).updatePraise(keywordIntegrateId,praiseStatus, callback);
    }

    /**
     * Alias of queryEveryoneKeyword with identical arguments.
     */
    public static void requestCreatorKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        queryEveryoneKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, context, callback);
    }

    /**
     * Alias of queryKeywords.
     */
    public static void requestOwnKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        queryKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, context, callback);
    }

    /**
     * Alias of finishSubmitKeyword.
     */
    public static void submitKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        finishSubmitKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, context, callback);
    }

    /**
     * Alias of querySubmitStatus.
     */
    public static void requestSubmitStatus(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, Context context, ResponseCallback callback)
    {
        querySubmitStatus(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, context, callback);
    }

    /**
     * editKeywords goes to updateKeyword, while adjustKeywords below goes to setKeywords, so these
     * two similar names reach different ServerApi methods.
     */
    public static void editKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, JSONArray keywords, Context context, ResponseCallback callback)
    {
        updateKeyword(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, keywords, context, callback);
    }

    public static void adjustKeywords(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId, JSONArray keywords, Context context, ResponseCallback callback)
    {
        setKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, keywords, context, callback);
    }
}
