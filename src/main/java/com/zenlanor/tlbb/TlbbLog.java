/*
 * Routes game log lines to android.util.Log; d(msg) uses the fixed tag and d(tag, msg) the
 * caller's tag, and both check one static flag.
 */
package com.zenlanor.tlbb;

import android.util.Log;

// Game log: debug lines only after SetDebug(true), errors always.
public class TlbbLog {
	private static final String TAG = "TLBB";
	private static boolean isDebug = false;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void SetDebug(boolean bIsDebug) {
		isDebug = bIsDebug;
	}
}
