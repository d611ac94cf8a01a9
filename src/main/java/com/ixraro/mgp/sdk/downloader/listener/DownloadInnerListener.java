/*
 * Channel from the download threads back to the service. Besides the state events, onDownloading
 * passes a raw byte count, and isAllThreadsCompeleted lets a thread ask whether the whole file is
 * done.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;

/**
 * 下载线程回调给DownloadService
 */
public interface DownloadInnerListener {
	void onDownloadStart(DownloadAppInfo appInfo);

	void onDownloadWaiting(DownloadAppInfo appInfo);

	void onDownloadPaused(DownloadAppInfo appInfo);

	/**
	 * Returns a boolean, unlike the other events, so the receiver can report whether the resume
	 * was accepted.
	 */
	boolean onDownloadResume(DownloadAppInfo appInfo);

	void onDownloadSuccess(DownloadAppInfo appInfo);

	void onDownloadFailed(DownloadAppInfo appInfo, String info);

	void onDownloading(DownloadAppInfo appInfo, int compeleteSize);

	boolean isAllThreadsCompeleted();
}
