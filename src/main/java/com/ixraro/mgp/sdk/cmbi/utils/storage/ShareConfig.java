/*
 * Wraps one named SharedPreferences file. commitBoolean writes synchronously with commit() and
 * returns whether the write reached storage, unlike apply().
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储的基本类
 */
public class ShareConfig {
	private final SharedPreferences preferences;

	public ShareConfig(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean commitBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}
}
