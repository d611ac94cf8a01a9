/*
 * Callback for preparing a download: success delivers the app record with its starting progress,
 * and failure delivers the record with a message.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

/**
 * 下载信息初始化回调
 */
public interface DownloadInitListener {
	void onInitSuccess(DownloadAppInfo downloadAppInfo, ProgressInfo progressInfo);

	void onInitFail(DownloadAppInfo downloadAppInfo, String content);
}
