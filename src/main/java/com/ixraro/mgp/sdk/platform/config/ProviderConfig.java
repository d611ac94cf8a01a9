/*
 * Makes one "config" call on a content provider at construction to get a launch mode and a log
 * switch, and keeps both for the getters.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.code.Mode;

/**
 * 通过 Provider 获取启动模式 和 日志输出开关
 */
public class ProviderConfig {

    private final Mode mode;
    private final boolean log;

    private static Bundle contentBundle(Context context) {
        try {
            Uri uri = Uri.parse("content://com.ixraro.mgp.packager.provider.ConfigProvider");

            return context.getContentResolver().call(
                    uri, "config", "", null);
        } catch (Exception e) {
        }
        // Any exception from the resolver, such as having no matching provider, is swallowed and
        // treated like a null reply.
        return null;
    }

    public ProviderConfig(Context context) {
        Bundle bundle = contentBundle(context);
        // With no bundle the mode number is 0 and logging is off; a bundle that lacks either key
        // gets the same defaults.
        mode = Mode.valueOf(bundle == null ? 0 : bundle.getInt("mode", 0));
        log = bundle != null && bundle.getBoolean("log", false);
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLog() {
        return log;
    }
}
