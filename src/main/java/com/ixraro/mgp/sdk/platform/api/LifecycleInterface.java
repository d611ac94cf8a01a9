/*
 * Declares the Activity lifecycle hooks that GameActivity and UnityActivity forward to the SDK.
 * onCreate is the only hook that receives the Activity itself; the others get only the callback's
 * own arguments.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity 生命周期回调
 */
public interface LifecycleInterface {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
