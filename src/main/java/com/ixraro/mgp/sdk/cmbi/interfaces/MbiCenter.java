/*
 * Static entry point that forwards to the MbiImpl singleton. init first sets up the
 * implementation, then sets debug logging, then clears a device ID stored under an old key in the
 * system settings.
 */
package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

/**
 * MBI SDK接入中心，所有对SDK的调用均由该入口进入
 */
public class MbiCenter {
	private static Mbiable mbiable = MbiImpl.getInstance();

	public static void init(Context context, boolean isDebug, String appkey,
			String cmbiId, String gameVersionName, String sdkVersionName,
			String deviceId) {
		mbiable.init(context, appkey, cmbiId, gameVersionName, sdkVersionName,
				deviceId);
		MbiLog.setDebugLog(isDebug);
		// 清除系统设置中以cymgdeviceid保存的旧设备ID
		try {
			String dId = Settings.System.getString(
					context.getContentResolver(), "cymgdeviceid");
			// The setting is written only when it is non-empty, so a value that is already cleared
			// is not written again.
			if (!TextUtils.isEmpty(dId)) {
				Log.e("cmbi", "device id clean");
				Settings.System.putString(context.getContentResolver(),
						"cymgdeviceid", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取MBI接口实例
	 * 
	 * @return MBI接口实例
	 */
	public static Mbiable getInstance() {
		return mbiable;
	}
}
