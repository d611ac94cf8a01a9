/*
 * Static helpers that read SIM, build, root and screen facts for the device fields of MBI records;
 * every call reads the value afresh.
 */
package com.ixraro.mgp.sdk.cmbi.utils.system;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 获取手机系统相关信息
 */
public class MbiSystemUtils {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * 运营商代码（MCC+MNC），无SIM卡时为空
	 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimOperator();
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 是否root：系统路径中存在su
	 */
	public static boolean getRootAhth() {
		// Only checks whether a file exists at each of the three fixed paths and never runs it; an
		// su binary anywhere else gives false.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both values come from the current display metrics in pixels, so width and height swap when
	 * the orientation changes.
	 */
	public static int getScreenHeightSize(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidthSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
