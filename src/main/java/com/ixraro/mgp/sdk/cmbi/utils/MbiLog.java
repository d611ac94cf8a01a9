/*
 * debugLog starts false, so d is silent until setDebugLog(true) is called; the Throwable overload
 * logs the full stack trace text as the message.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import android.util.Log;

/**
 * MBI日志输出：d只在调试模式下输出，e总是输出
 */
public class MbiLog {
	private static final String TAG = "MBI";
	private static boolean debugLog;

	public static void setDebugLog(boolean debug) {
		debugLog = debug;
	}

	public static void d(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
