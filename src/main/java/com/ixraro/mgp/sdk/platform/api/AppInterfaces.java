/*
 * Application-level hooks that the Core receives from PlatformGame, in the order base context,
 * create, terminate.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Application;
import android.content.Context;

/**
 * Application 生命周期
 */
public interface AppInterfaces {
    void attachBaseContext(Context baseContext);

    void onAppCreate(Application application);

    void onTerminate();
}
