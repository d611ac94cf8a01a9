/*
 * Runs a Unity player Activity that links the SDK both ways. onCreate installs a GameBridge
 * callback that turns each SDK result string into a Unity message, then hands this Activity to
 * PlatformGame.lifecycle(). The other overrides forward each lifecycle event to the SDK after
 * super, except onDestroy, which notifies the SDK first. Results reach the GameObject named by
 * CALLBACK_OBJ_NAME, at onCommonResult unless a caller picks another method.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 项目的 Activity，直接继承即可初始化 cy sdk 以及关联生命周期，
 * SDK 结果通过 UnitySendMessage 回传给 Unity
 */
public class UnityActivity extends UnityPlayerActivity {

    /**
     * UnitySendMessage addresses a GameObject by name, so the Unity scene needs an object with
     * exactly this name to receive results.
     */
    public static final String CALLBACK_OBJ_NAME = "cysdk_cb_obj";

    public static final String CB_COMMON_RESULT = "onCommonResult";

    /**
     * Sends to the default onCommonResult method. The two-argument form lets a caller target
     * another method on the same object.
     */
    public void sendCallback(String message) {
        sendCallback(CB_COMMON_RESULT, message);
    }

    public void sendCallback(String method, String message) {
        // A null message is replaced by an empty string, so the Unity method is always passed a
        // string.
        UnityPlayer.UnitySendMessage(CALLBACK_OBJ_NAME, method, message == null ? "" : message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before lifecycle().onCreate, so the callback is in place before the SDK is
        // given this Activity. The anonymous callback captures this instance, and a later
        // UnityActivity replaces it.
        GameBridge.setCallback(new OnResultCallback() {
            @Override
            public void onResult(String result) {
                sendCallback(result);
            }
        });

        PlatformGame.lifecycle().onCreate(this, savedInstanceState);
    }

    /**
     * 退出
     */
    public void exit() {
        PlatformGame.game().exit();
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // As in GameActivity, super.onBackPressed is not called, so the back key does not close
        // the Activity by default. Closing is left to the SDK exit flow.
        exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformGame.lifecycle().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformGame.lifecycle().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGame.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGame.lifecycle().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformGame.lifecycle().onStop();
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before super.onDestroy, the reverse of the order used by the other
        // overrides.
        PlatformGame.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformGame.lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformGame.lifecycle().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformGame.lifecycle().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformGame.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PlatformGame.lifecycle().onRestoreInstanceState(savedInstanceState);
    }
}
