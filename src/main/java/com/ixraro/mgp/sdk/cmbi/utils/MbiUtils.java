/*
 * Each get*Content method only chooses the event-specific fields and passes them to content in
 * column order. content prefixes the formatted server time and the common config and device
 * fields. Start, active, register-button and login-button records carry no extra fields, so their
 * lines are identical and differ only in the file they are written to.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.DeviceInfo;
import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志内容的拼接：每条记录一行，字段以制表符分隔，空字段写为"0"。
 * 公共字段依次为：服务器时间、appkey、cmbiId、设备ID、游戏版本、SDK版本、MBI版本、系统版本、机型、
 * CPU指令集、运营商、网络类型、分辨率、root，之后为各事件自己的字段。
 */
public class MbiUtils {
	private static final String SEPARATOR = "\t";

	public static String getStartContent(MbiConfig config) {
		return content(config);
	}

	public static String getActiveContent(MbiConfig config) {
		return content(config);
	}

	public static String getRegisterButContent(MbiConfig config) {
		return content(config);
	}

	public static String getRegisterContent(MbiConfig config, String userId) {
		return content(config, userId);
	}

	public static String getLoginButContent(MbiConfig config) {
		return content(config);
	}

	public static String getLoginContent(MbiConfig config, String userId, int serverId, String roleId) {
		// Int fields go through String.valueOf, so serverId 0 becomes "0" and looks the same as a
		// missing string field.
		return content(config, userId, String.valueOf(serverId), roleId);
	}

	public static String getEventContent(MbiConfig config, String event, String data) {
		return content(config, event, data);
	}

	public static String getPayButContent(MbiConfig config, int roleLevel, String txNumber, int payMoney, String payType) {
		return content(config, String.valueOf(roleLevel), txNumber, String.valueOf(payMoney), payType);
	}

	public static String getOnlineContent(MbiConfig config, int serverId, String roleId) {
		return content(config, String.valueOf(serverId), roleId);
	}

	private static String content(MbiConfig config, String... fields) {
		DeviceInfo info = config.getDeviceInfo();
		// A new SimpleDateFormat is made on each call because the class is not thread-safe and
		// tasks may run on different threads; it formats the stored server time in the device's
		// default time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(info.getServerDate()));
		StringBuilder sb = new StringBuilder(time);
		String[] common = { config.getAppkey(), config.getCmbiId(), info.getDeviceId(), config.getGameVersionName(),
				config.getSdkVersionName(), MbiConfig.MBI_VERSION, info.getSystem(), info.getDeviceType(), info.getCpuAbi(),
				info.getOperators(), info.getNetworkType(), info.getResolution(), String.valueOf(info.getRoot()) };
		for (String field : common) {
			// A null or empty field becomes "0" so every record of a kind has the same number of
			// columns. For example, an empty network type followed by the extra field "r1" ends
			// the line as "…\t0\t<resolution>\t<root>\tr1". Values are not escaped, so a tab or
			// newline inside a field would split the record.
			sb.append(SEPARATOR).append(TextUtils.isEmpty(field) ? "0" : field);
		}
		for (String field : fields) {
			sb.append(SEPARATOR).append(TextUtils.isEmpty(field) ? "0" : field);
		}
		return sb.toString();
	}
}
