/*
 * Keeps update state in the private cymg_update preferences: app version, download address,
 * whether the update was canceled, and whether the package finished downloading. Getters default
 * to an empty string or false when nothing is stored. Setters use commit, which writes to disk
 * before returning, so a value set just before the installer starts is already saved. The cost is
 * a blocking write on the calling thread.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新状态的本地记录
 */
public class UpdateSpUtil {
    private static final String SP_NAME = "cymg_update";
    private static final String APP_VERSION = "app_version";
    private static final String DOWNLOAD_URL = "app_download_url";
    private static final String UPDATE_CANCELED = "is_update_canceled";
    private static final String DOWNLOAD_COMPLETED = "is_download_completed";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppVersion(Context context) {
        return sp(context).getString(APP_VERSION, "");
    }

    public static void setAppVersion(Context context, String version) {
        sp(context).edit().putString(APP_VERSION, version).commit();
    }

    public static String getAppDownLoadUrl(Context context) {
        return sp(context).getString(DOWNLOAD_URL, "");
    }

    public static void setAppDownLoadUrl(Context context, String url) {
        sp(context).edit().putString(DOWNLOAD_URL, url).commit();
    }

    public static boolean isUpdateCanceled(Context context) {
        return sp(context).getBoolean(UPDATE_CANCELED, false);
    }

    public static void setIsUpdateCanceled(Context context, boolean canceled) {
        sp(context).edit().putBoolean(UPDATE_CANCELED, canceled).commit();
    }

    public static boolean isDownloadCompleted(Context context) {
        return sp(context).getBoolean(DOWNLOAD_COMPLETED, false);
    }

    /**
     * The download dialog sets this to true once the package is fully downloaded, just before it
     * installs.
     */
    public static void setIsDownloadCompleted(Context context, boolean completed) {
        sp(context).edit().putBoolean(DOWNLOAD_COMPLETED, completed).commit();
    }
}
