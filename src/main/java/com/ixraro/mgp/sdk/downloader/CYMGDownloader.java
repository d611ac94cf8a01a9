/*
 * Process-wide download facade. The first call to getInstance creates the only instance, and later
 * calls get it back. Caller commands go to a DownloadManager that is built with this object as its
 * listener. Events that the manager reports come back through the DownloadListener methods below
 * and are passed on to mCallbackManager. Callers register their listeners there under a download
 * URL, so the same URL must be used when registering and when downloading.
 */
package com.ixraro.mgp.sdk.downloader;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.manager.CallbackManager;
import com.ixraro.mgp.sdk.downloader.manager.DownloadManager;

public class CYMGDownloader implements DownloadListener {

	/**
	 * singleton.
	 */
	private static CYMGDownloader sInstance;

	/**
	 * application context.
	 */
	private Context mContext;

	/**
	 * download manager.
	 */
	private DownloadManager mDownloadManager;

	/**
	 * listeners for caller.
	 */
	private CallbackManager mCallbackManager;

	/**
	 * downloader constructor .
	 * 
	 * @param context
	 */
	private CYMGDownloader(Context context) {
		// This is the context from the first getInstance call, and it is kept for the lifetime of
		// the instance.
		this.mContext = context;
		// Passing this as the listener sends the manager's events back through the callbacks
		// below, which relay them to the callers' listeners.
		mDownloadManager = new DownloadManager(this.mContext, this);
		mCallbackManager = CallbackManager.getInstance();
	}

	/**
	 * get downloader instance.
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized CYMGDownloader getInstance(Context context) {
		// The method is synchronized, so concurrent first calls still build one instance. Any
		// context passed after the first call is ignored.
		if (sInstance == null)
			sInstance = new CYMGDownloader(context);
		return sInstance;
	}

	public void doInit(DownloadAppInfo downloadAppInfo,
			DownloadInitListener downloadInitListener) {
		if (null != mDownloadManager) {
			mDownloadManager.doInit(downloadAppInfo, downloadInitListener);
		}
	}

	public void registListener(DownloadAppInfo downloadAppInfo,
			DownloadListener downloadListener) {
		if (null != mCallbackManager) {
			// Listeners are keyed by the download URL, so downloadAppInfo must not be null and its
			// URL should already be set.
			mCallbackManager.addListener(downloadAppInfo.getDownload_url(),
					downloadListener);
		}
	}

	public void doDownload(DownloadAppInfo downloadAppInfo) {
		if (null != mDownloadManager) {
			mDownloadManager.doDownload(downloadAppInfo);
		}
	}

	public void doPause(DownloadAppInfo downloadAppInfo) {
		if (null != mDownloadManager) {
			mDownloadManager.doPause(downloadAppInfo);
		}
	}

	public void doResume(DownloadAppInfo downloadAppInfo) {
		if (null != mDownloadManager) {
			mDownloadManager.doResume(downloadAppInfo);
		}
	}

	public void doInstall(DownloadAppInfo downloadAppInfo) {
		if (null != mDownloadManager) {
			mDownloadManager.doInstall(downloadAppInfo);
		}
	}

	@Override
	public void onDownloadWaiting(DownloadAppInfo downloadAppInfo) {
		if (null != mCallbackManager) {
			mCallbackManager.onDownloadWaiting(downloadAppInfo);
		}
	}

	@Override
	public void onDownloadPaused(DownloadAppInfo downloadAppInfo) {
		if (null != mCallbackManager) {
			// The paused event is relayed under the callback manager's onDownloadPause name.
			mCallbackManager.onDownloadPause(downloadAppInfo);
		}
	}

	@Override
	public boolean onDownloadResume(DownloadAppInfo downloadAppInfo) {
		if (null != mCallbackManager) {
			mCallbackManager.onDownloadResume(downloadAppInfo);
		}
		// Returns false whether or not the event was relayed, so the manager gets no result from
		// the callers' listeners.
		return false;
	}

	@Override
	public void onDownloadSuccess(DownloadAppInfo downloadAppInfo) {
		if (null != mCallbackManager) {
			mCallbackManager.onDownloadSuccess(downloadAppInfo);
		}
	}

	@Override
	public void onDownloadFailed(DownloadAppInfo downloadAppInfo, String content) {
		if (null != mCallbackManager) {
			// The failure text is passed on unchanged.
			mCallbackManager.onDownloadFailed(downloadAppInfo, content);
		}
	}

	@Override
	public void onDownloading(DownloadAppInfo downloadAppInfo,
			ProgressInfo progressInfo) {
		if (null != mCallbackManager) {
			mCallbackManager.onDownloading(downloadAppInfo, progressInfo);
		}
	}
}
