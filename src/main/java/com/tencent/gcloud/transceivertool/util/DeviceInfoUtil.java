/*
 * Checks build properties and the file system for signs of an emulator or a rooted system. Both
 * answers are worked out afresh on each call.
 */
package com.tencent.gcloud.transceivertool.util;

import android.os.Build;

import java.io.File;

public class DeviceInfoUtil {
    /**
     * 按系统构建信息判断是否运行在模拟器上
     */
    public static boolean isRunningOnEmulator() {
        // String.valueOf turns a null property into "null", so the checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
    }

    /**
     * 测试签名的系统或存在 su 可执行文件时视为已 ROOT
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // Only existence is checked, not whether the file can be run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
