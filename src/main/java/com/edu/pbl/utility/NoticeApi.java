package com.edu.pbl.utility;

import android.content.Context;

/**
 * API wrapper: delegates to ServerApi.
 */
public class NoticeApi {
	/**
	 * Asks ServerApi.getPlayUrl for the videoId. The result arrives through responseCallback.
	 */
	public static void getPlayUrl(Context context, String videoId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).getPlayUrl(videoId, responseCallback);
	}
}
