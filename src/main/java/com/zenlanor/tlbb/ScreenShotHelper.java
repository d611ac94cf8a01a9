/*
 * Reports new screenshots to the Unity object named by NativeManager.ObserverGameObject.
 * GetInstance() builds the single instance lazily. RegisterScreenShot() hooks a content observer
 * on external images. Its callbacks run on the main looper and call handleChange(), which takes
 * the newest image and forwards its path when the image is recent, not already sent, and its path
 * holds one of the keywords. OnDestory() unregisters the observer, and both registering and
 * unregistering need MainActivity.CurActivity set.
 */
package com.zenlanor.tlbb;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.tmgp.tstl.MainActivity;
import com.unity3d.player.UnityPlayer;

// Watches the media store for new screenshots and tells Unity ("OnScreenShot", file path).
public class ScreenShotHelper {
	private static final String[] KEYWORDS = { "screenshot", "screen_shot", "screen-shot",
			"screencap", "screen_cap", "截屏" };
	private static final String[] PROJECTION = { MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_ADDED };
	private static ScreenShotHelper instance;
	private ContentObserver observer;
	/**
	 * A change that reports the same newest picture again is ignored by comparing its path against
	 * this one.
	 */
	private String lastPath;

	public static synchronized ScreenShotHelper GetInstance() {
		if (instance == null) {
			instance = new ScreenShotHelper();
		}
		return instance;
	}

	public void RegisterScreenShot() {
		// A second call while registered does nothing, so at most one observer is ever registered.
		if (observer != null || MainActivity.CurActivity == null) {
			return;
		}
		final ContentResolver resolver = MainActivity.CurActivity.getContentResolver();
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				handleChange(resolver);
			}
		};
		resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				observer);
	}

	private void handleChange(ContentResolver resolver) {
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending makes moveToFirst land on the most recent image;
			// DATE_ADDED is in seconds, hence the division of the clock by 1000 below.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(0);
			long added = cursor.getLong(1);
			// Only pictures added in the last 10 seconds count as new.
			if (path == null || path.equals(lastPath)
					|| Math.abs(System.currentTimeMillis() / 1000 - added) > 10) {
				return;
			}
			// The keyword match ignores case, e.g. ".../Screenshots/Screenshot_1.png" lowers to a
			// path containing "screenshot".
			String lower = path.toLowerCase();
			for (String key : KEYWORDS) {
				if (lower.contains(key)) {
					lastPath = path;
					TlbbLog.d("ScreenShotHelper: " + path);
					UnityPlayer.UnitySendMessage(NativeManager.ObserverGameObject,
							"OnScreenShot", path);
					return;
				}
			}
		} catch (Exception e) {
			TlbbLog.e("ScreenShotHelper: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void OnDestory() {
		if (observer != null && MainActivity.CurActivity != null) {
			MainActivity.CurActivity.getContentResolver().unregisterContentObserver(observer);
		}
		// Cleared even when there is no activity, so a later RegisterScreenShot() can register
		// again.
		observer = null;
	}
}
