/*
 * An Application that creates the single Core in attachBaseContext, the earliest application hook,
 * and forwards onCreate and onTerminate to it. The static game, lifecycle and config accessors all
 * delegate to that Core. Calling them before attachBaseContext has run throws
 * NullPointerException. Because core is static, every caller in the process shares it.
 */
package com.ixraro.mgp.sdk.platform;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.core.Core;

/**
 * 平台 Application：持有 Core，并对外提供 game / lifecycle / config 接口
 */
public class PlatformGame extends Application {

    private static Core core;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Created after super.attachBaseContext, so the base context is already attached when the
        // Core receives it.
        core = new Core();
        core.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        core.onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        core.onTerminate();
        super.onTerminate();
    }

    public static GameInterface game() {
        return core.getGameInterface();
    }

    public static LifecycleInterface lifecycle() {
        return core.getLifecycleInterface();
    }

    public static ConfigInterface config() {
        return core.getConfigInterface();
    }
}
