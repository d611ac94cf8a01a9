/*
 * Static logging gate: each method writes to android.util.Log only when the set level is at or
 * below its own. With the default INFO, d is dropped while i and e are written.
 */
package com.tencent.gcloud.transceivertool.util;

import android.util.Log;

import java.io.File;

/**
 * 日志：level 为 android.util.Log 的级别，默认 INFO；setLevel(2) 打开调试日志
 */
public class LogUtil {
    private static int level = Log.INFO;

    public static void setLevel(int l) {
        level = l;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    /**
     * 调试日志的标记文件是否存在
     */
    public static boolean checkDebugLogFile(String path) {
        // False for null, a missing path or a directory.
        return path != null && new File(path).isFile();
    }
}
