package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

/**
 * API wrapper: delegates to ServerApi.
 */
public class AnswerApi {
	/**
	 * Calls saveChangeReason, passing the ids and the answer through unchanged.
	 */
	public static void saveChangeReason(int userId, int realm, int caseIndex, String answer, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).saveChangeReason(userId, realm, caseIndex, answer, responseCallback);
	}

	/**
	 * Calls queryDiagnosisContentRecord, keeping the argument order as given.
	 */
	public static void queryDiagnosisContentRecord(String userId, String second, String third, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryDiagnosisContentRecord(userId, second, third, responseCallback);
	}

	/**
	 * Sends the JSON object to updateDiagnosis unchanged.
	 */
	public static void updateDiagnosis(JSONObject object, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).updateDiagnosis(object, responseCallback);
	}
}
