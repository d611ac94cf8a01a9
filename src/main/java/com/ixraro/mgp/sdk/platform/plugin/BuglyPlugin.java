/*
 * Initializes crash reporting when the application is created. It skips setup for channel 3061, or
 * when the CrashReport class cannot be loaded. The app id comes from the buglyId key of the config
 * JSON, with a fixed fallback. Reports are tagged with the channel and use debug mode only when
 * the config mode is Mode.DEBUG.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;

/**
 * 错误日志上传插件
 */
public class BuglyPlugin extends AbstractPlugin {

    @Override
    protected void onAppCreate() {
        super.onAppCreate();
        String channel = getConfig().getParam().getChannelId();
        if (channel.equals("3061")) {// 3061不使用Bugly
            return;
        }
        if (hasBugly()) {
            String buglyId = null;
            try {
                // getString throws when the key is absent. The exception is dropped, so buglyId
                // stays null and the empty check below supplies the fallback.
                buglyId = getConfig().getParam().getJson().getString("buglyId");
            } catch (JSONException e) {
            }
            if(TextUtils.isEmpty(buglyId)){
                buglyId = "YOUR_BUGLY_APP_ID";
            }
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
            strategy.setAppChannel(channel);
            System.out.println("------buglyId:" + buglyId);
            CrashReport.initCrashReport(getApplication(), buglyId, getConfig().getMode() == Mode.DEBUG, strategy);
            PlatformLog.d("bugly init finish " + buglyId);
        }
    }

    /**
     * Any exception from loading or instantiating the class counts as absent, so a build without
     * the library skips initialization instead of failing.
     */
    private static boolean hasBugly() {
        try {
            Class.forName("com.tencent.bugly.crashreport.CrashReport").newInstance();
            PlatformLog.d("存在bugly");
        } catch (Exception e) {
            PlatformLog.d("不存在bugly");
            return false;
        }
        return true;
    }
}
