/*
 * Routes download lifecycle events to the one listener registered for each download URL. A lazily
 * created singleton holds a map from URL to listener. Each on* method looks up the listener by the
 * event's download URL and forwards the call only when one is found. A listener must be added
 * before events for its URL arrive; events for a URL with no listener are dropped without notice.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CallbackManager {

	/**
	 * Keyed by download path and created in the private constructor, so it is non-null once
	 * getInstance has run.
	 */
	private static HashMap<String, DownloadListener> map;
	private static CallbackManager mCallbackManager;

	private CallbackManager() {
		map = new HashMap<String, DownloadListener>();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized CallbackManager getInstance() {
		if (mCallbackManager == null) {
			mCallbackManager = new CallbackManager();
		}
		return mCallbackManager;
	}

	private List<DownloadListener> getAllListeners() {
		if (map != null) {
			List<DownloadListener> list = new ArrayList<DownloadListener>();
			Iterator<DownloadListener> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			}
			return list;
		}
		return null;
	}

	/**
	 * The first registration wins: a second listener for the same path is ignored until
	 * removeListener drops the entry. getListener also returns null for a key mapped to null, so
	 * such an entry can be overwritten.
	 */
	public void addListener(String downloadPath, DownloadListener listener) {
		if (getListener(downloadPath) != null)
			return;
		if (map != null) {
			map.put(downloadPath, listener);
		}
	}

	public void removeListener(String downloadPath) {
		if (map != null) {
			map.remove(downloadPath);
		}
	}

	public void clearListener() {
		if (map != null) {
			map.clear();
		}
	}

	public DownloadListener getListener(String _key) {
		if (map != null) {
			return map.get(_key);
		}
		return null;
	}

	/**
	 * Every forwarder keys on appInfo.getDownload_url(), so listeners must be added with that
	 * exact URL as downloadPath; a null appInfo throws NullPointerException.
	 */
	public void onDownloadWaiting(DownloadAppInfo appInfo) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadWaiting(appInfo);
		}
	}

	public void onDownloadPause(DownloadAppInfo appInfo) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadPaused(appInfo);
		}
	}

	public void onDownloadResume(DownloadAppInfo appInfo) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadResume(appInfo);
		}
	}

	public void onDownloadSuccess(DownloadAppInfo appInfo) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadSuccess(appInfo);
		}
	}

	public void onDownloadFailed(DownloadAppInfo appInfo, String info) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadFailed(appInfo, info);
		}
	}

	public void onDownloading(DownloadAppInfo appInfo, ProgressInfo info) {
		DownloadListener listener = getListener(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloading(appInfo, info);
		}
	}
}
