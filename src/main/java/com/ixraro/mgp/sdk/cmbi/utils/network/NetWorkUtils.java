/*
 * Reports the active connection type for MBI records; a missing ConnectivityManager and a
 * disconnected network both give null.
 */
package com.ixraro.mgp.sdk.cmbi.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具
 */
public class NetWorkUtils {

	/**
	 * 当前网络类型："WIFI"，移动网络时为其子类型名（如"LTE"），无网络时为null
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		// Any connected network other than Wi-Fi reports its subtype name rather than a type name.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
	}
}
