/*
 * Forwards the host Activity's lifecycle, result and state callbacks to the PluginDispatcher one
 * to one, wrapping each call in Start and Complete debug log lines. It keeps no state besides the
 * dispatcher, so plugins see exactly the calls the game makes, in the game's order. A Start line
 * with no matching Complete line shows that the dispatcher call for that callback did not return
 * normally.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

public class LifecycleImpl implements LifecycleInterface {

	/**
	 * Core passes the same dispatcher to GameImpl, so plugins added to it are reached from here as
	 * well.
	 */
	private final PluginDispatcher dispatcher;

	public LifecycleImpl(PluginDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	    PlatformLog.dd("onCreate() -> Start");
	    
    	// Only onCreate carries the Activity; the later callbacks pass none.
    	dispatcher.onCreate(activity, savedInstanceState);
	    
	    PlatformLog.dd("onCreate() -> Complete");
	}

	@Override
	public void onStart() {
	    PlatformLog.dd("onStart() -> Start");
    	dispatcher.onStart();
	    PlatformLog.dd("onStart() -> Complete");
	}

	@Override
	public void onRestart() {
	    PlatformLog.dd("onRestart() -> Start");
    	dispatcher.onRestart();
	    PlatformLog.dd("onRestart() -> Complete");
	}

	@Override
	public void onResume() {
	    PlatformLog.dd("onResume() -> Start");
    	dispatcher.onResume();
	    PlatformLog.dd("onResume() -> Complete");
	}

	@Override
	public void onPause() {
	    PlatformLog.dd("onPause() -> Start");
    	dispatcher.onPause();
	    PlatformLog.dd("onPause() -> Complete");
	}

	@Override
	public void onStop() {
	    PlatformLog.dd("onStop() -> Start");
    	dispatcher.onStop();
	    PlatformLog.dd("onStop() -> Complete");
	}

	@Override
	public void onDestroy() {
	    PlatformLog.dd("onDestroy() -> Start");
    	dispatcher.onDestroy();
	    PlatformLog.dd("onDestroy() -> Complete");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    PlatformLog.dd("onActivityResult() -> Start");
    	// data can be null when the started Activity returned no Intent; it is passed on
    	// unchanged.
    	dispatcher.onActivityResult(requestCode, resultCode, data);
	    PlatformLog.dd("onActivityResult() -> Complete");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    PlatformLog.dd("onConfigurationChanged() -> Start");
    	dispatcher.onConfigurationChanged(newConfig);
	    PlatformLog.dd("onConfigurationChanged() -> Complete");
	}

	@Override
	public void onNewIntent(Intent intent) {
	    PlatformLog.dd("onNewIntent() -> Start");
    	dispatcher.onNewIntent(intent);
	    PlatformLog.dd("onNewIntent() -> Complete");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    PlatformLog.dd("onSaveInstanceState() -> Start");
    	// outState is the Bundle the Activity saves, so values plugins put here come back through
    	// onRestoreInstanceState.
    	dispatcher.onSaveInstanceState(outState);
	    PlatformLog.dd("onSaveInstanceState() -> Complete");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    PlatformLog.dd("onRestoreInstanceState() -> Start");
    	dispatcher.onRestoreInstanceState(savedInstanceState);
	    PlatformLog.dd("onRestoreInstanceState() -> Complete");
	}

}
