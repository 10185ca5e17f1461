/*
 * Static entry points for diagnosis answers. Each one fetches the ServerApi instance for the given
 * Context and forwards its arguments with the callback, so results reach the caller only through
 * ResponseCallback.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

/**
 * API wrapper: delegates to ServerApi.
 */
public class AnswerApi {
	/**
	 * Calls saveChangeReason, passing the ids and the reason through unchanged.
	 */
	public static void saveChangeReason(int medicalClassId, int medicalClassGroupId, int scenarioId, String reason, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).saveChangeReason(medicalClassId, medicalClassGroupId, scenarioId, reason, responseCallback);
	}

	/**
	 * Takes the ids as strings, while saveChangeReason above takes them as ints.
	 */
	public static void queryDiagnosisContentRecord(String medicalClassId, String groupId, String scenarioId, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryDiagnosisContentRecord(medicalClassId, groupId, scenarioId, responseCallback);
	}

	public static void updateDiagnosis(JSONObject object, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).updateDiagnosis(object, responseCallback);
	}
}
