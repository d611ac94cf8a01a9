/*
 * Hosts the game in a Unity player Activity and forwards each lifecycle callback, activity result,
 * configuration change, new intent and saved-state bundle to PlatformGame.lifecycle(). Only
 * onCreate hands the SDK this Activity and its saved bundle. The later callbacks pass just their
 * own arguments. Every override except onDestroy calls super first and then the SDK, and the back
 * key goes to the SDK exit call instead of the default close.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏 Activity 普通游戏，直接继承 此Activity 即可初始化 cy sdk 以及关联生命周期
 * 
 * 如果是Unity项目，则继承 com.ixraro.mgp.sdk.platform.api.unity.UnityActivity
 * 
 */
public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the SDK receives an Activity whose base setup has
        // finished.
        PlatformGame.lifecycle().onCreate(this, savedInstanceState);

    }

    /**
     * 退出
     */
    public void exit() {
        PlatformGame.game().exit();
    }

    /**
     * 返回键，交给 SDK 退出
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the Activity stays open unless the SDK exit flow
        // closes it.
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
        // The SDK is notified before super.onDestroy, the reverse of the other callbacks, so its
        // teardown runs before the base Activity tears down.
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
