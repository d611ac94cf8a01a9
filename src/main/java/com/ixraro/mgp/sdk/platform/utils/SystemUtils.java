/*
 * Reads process and device details: the name of a running process by pid, and a device id per
 * appKey that is kept in SharedPreferences.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

/**
 * 进程与设备信息
 */
public class SystemUtils {

    /**
     * pid 对应的进程名，主进程名即包名；查不到时为 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager, a missing process list and an unmatched pid all lead to null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 本次安装、本 appKey 的设备 id：首次生成后保存，之后不变
     */
    public static String getLocalDeviceId(Context context, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mgp_platform_device", Context.MODE_PRIVATE);
        // The key embeds the appKey, so each appKey gets its own id within the same preferences
        // file.
        String key = "device_id_" + appKey;
        String deviceId = sp.getString(key, null);
        if (deviceId == null) {
            // The id is a random UUID with dashes removed, giving 32 hex characters. apply writes
            // in the background but updates memory at once, so later reads see it. Clearing app
            // data produces a new id.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, deviceId).apply();
        }
        return deviceId;
    }
}
