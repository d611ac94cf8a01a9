/*
 * Process-wide singleton whose context argument is not used. offset starts at 0, so getServerDate
 * returns local time until the first update.
 */
package com.ixraro.mgp.sdk.cmbi.utils.date;

import android.content.Context;

/**
 * 服务器时间：保存服务器时间与本地时间的差值，按本地时钟推算当前服务器时间
 */
public class MbiServerDateUtils {
	private static MbiServerDateUtils instance;
	private volatile long offset;

	private MbiServerDateUtils() {
	}

	public static synchronized MbiServerDateUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MbiServerDateUtils();
		}
		return instance;
	}

	public long getServerDate() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * Stores only the difference from the local clock. If the server is 1000 ms ahead, later calls
	 * add 1000; a later change to the device clock shifts the result by the same amount.
	 */
	public void updateServerDate(long serverDate) {
		offset = serverDate - System.currentTimeMillis();
	}
}
