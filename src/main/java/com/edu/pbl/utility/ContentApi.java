package com.edu.pbl.utility;

import android.content.Context;

/**
 * API wrapper: delegates to ServerApi.
 */
public class ContentApi {
	/**
	 * Calls applyJoinPublicClass. That server call, not this method's name, decides what happens.
	 */
	public static void applyJoinPublicClass(String content, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).applyJoinPublicClass(content, responseCallback);
	}

	/**
	 * Calls openPublicClass with content unchanged.
	 */
	public static void openPublicClass(String content, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).openPublicClass(content, responseCallback);
	}

	/**
	 * Calls closePublicClass with content unchanged.
	 */
	public static void closePublicClass(String content, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).closePublicClass(content, responseCallback);
	}

	public static void queryPublicNoticeDetail(String content, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryPublicNoticeDetail(content, responseCallback);
	}
}
