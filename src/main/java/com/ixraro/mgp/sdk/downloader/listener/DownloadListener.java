/*
 * Public-facing download state callback; unlike the thread-level channel, progress arrives as a
 * ProgressInfo with formatted strings instead of a byte count.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

/**
 * 下载状态回调
 */
public interface DownloadListener {
	void onDownloadWaiting(DownloadAppInfo downloadAppInfo);

	void onDownloadPaused(DownloadAppInfo downloadAppInfo);

	boolean onDownloadResume(DownloadAppInfo downloadAppInfo);

	void onDownloadSuccess(DownloadAppInfo downloadAppInfo);

	void onDownloadFailed(DownloadAppInfo downloadAppInfo, String content);

	void onDownloading(DownloadAppInfo downloadAppInfo, ProgressInfo progressInfo);
}
