/*
 * Formatting and file helpers shared by the downloader; the size-based methods read the completed
 * size and total size from a DownloadAppInfo.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;

import java.io.File;
import java.util.Locale;

/**
 * 下载相关的工具方法
 */
public class DownloadUtil {

	/**
	 * 已下载/总大小, 如 "1.00MB/2.00MB"
	 */
	public static String getDownloadProgress(DownloadAppInfo app) {
		return bytesFormat(app.getCompeleteSize()) + "/" + bytesFormat(app.getApp_size());
	}

	/**
	 * 下载百分比 0-100
	 */
	public static int getDownloadPercent(DownloadAppInfo app) {
		if (app.getApp_size() <= 0) {
			return 0;
		}
		// The product is taken in long so large files do not overflow int: 30,000,000 × 100
		// exceeds the int range. The result is rounded down, so 512 of 2048 bytes gives 25.
		return (int) (app.getCompeleteSize() * 100L / app.getApp_size());
	}

	/**
	 * periodMs 毫秒内下载了 bytes 字节的速度, 如 "20.00KB/s"
	 */
	public static String getDownloadSpeed(int bytes, int periodMs) {
		if (periodMs <= 0) {
			return bytesFormat(0) + "/s";
		}
		// Scales bytes per period to bytes per second in long. For example, 10240 bytes in 500 ms
		// gives 20480, shown as "20.00KB/s".
		return bytesFormat((int) (bytes * 1000L / periodMs)) + "/s";
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean mkdir(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * 下载地址中的文件名
	 */
	public static String getPackageName(String url) {
		// lastIndexOf gives -1 when there is no slash, so the whole string is used. Then
		// everything from '?' is removed, so "…/a/game.apk?v=2" gives "game.apk".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}

	/**
	 * 字节数格式化为 B/KB/MB/GB, 保留两位小数
	 */
	public static String bytesFormat(int bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double size = bytes / 1024.0;
		int unit = 0;
		// Divides by 1024 until the value drops below 1024 or GB is reached, so 1536 gives
		// "1.50KB". Since an int stays under 2 GiB, the largest output is about "2.00GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", size, units[unit]);
	}
}
