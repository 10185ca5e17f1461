/*
 * Static entry points for public classes: applying to join, opening, closing and fetching notice
 * detail. Each forwards a public class id and the callback to the ServerApi instance for the given
 * Context.
 */
package com.edu.pbl.utility;

import android.content.Context;

/**
 * API wrapper: delegates to ServerApi.
 */
public class ContentApi {
	public static void applyJoinPublicClass(String publicClassId, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).applyJoinPublicClass(publicClassId, responseCallback);
	}

	/**
	 * Calls openPublicClass with publicClassId unchanged.
	 */
	public static void openPublicClass(String publicClassId, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).openPublicClass(publicClassId, responseCallback);
	}

	/**
	 * Calls closePublicClass with publicClassId unchanged.
	 */
	public static void closePublicClass(String publicClassId, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).closePublicClass(publicClassId, responseCallback);
	}

	/**
	 * Like the other methods here, it returns at once, and the notice detail arrives later through
	 * responseCallback.
	 */
	public static void queryPublicNoticeDetail(String publicClassId, Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryPublicNoticeDetail(publicClassId, responseCallback);
	}
}
