/*
 * Game activity that runs its base activity's setup, then stores itself, the API level and the
 * PackageManager in static fields. It forwards create, destroy and window-focus events to
 * NativeManager.
 */
package com.tencent.tmgp.tstl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.unity.UnityActivity;
import com.zenlanor.tlbb.NativeManager;

/**
 * 游戏主 Activity：接入平台 SDK（UnityActivity）并初始化 NativeManager
 */
public class MainActivity extends UnityActivity {

    public static Activity CurActivity;
    public static int CurAndroidApiLevel;
    public static PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurActivity = this;
        CurAndroidApiLevel = Build.VERSION.SDK_INT;
        packageManager = getPackageManager();
        NativeManager.OnCreate();
    }

    @Override
    protected void onDestroy() {
        // NativeManager is told before the base teardown runs, the reverse of onCreate, where it
        // runs after the base setup.
        NativeManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NativeManager.onWindowFocusChanged(hasFocus);
    }
}
