/*
 * Writes every log line under one tag. d and dd are gated by a static switch that starts off, and
 * setDebugLog flips it for the whole process. e and ee behave the same; ee(tag, msg) logs under
 * the caller's tag instead.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Log;

/**
 * 平台日志：d / dd 仅在调试日志打开时输出，e / ee 总是输出
 */
public class PlatformLog {

    private static final String TAG = "PlatformGame";
    private static boolean debugLog = false;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so null never reaches Log.
        if (debugLog) Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 流程节点日志
     */
    public static void dd(String msg) {
        if (debugLog) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void ee(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void ee(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
