/*
 * A TimerTask that, on each tick, turns the latest completed size pushed in through
 * setCompeleteSize into percent, progress and speed. It reports these to the outer listener and
 * then persists the app info. A tick does nothing while paused or before any size has been set.
 */
package com.ixraro.mgp.sdk.downloader.service;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.util.TimerTask;

/**
 *	下载服务中负责把进度信息回调给界面
 */
public class CallbackTransferTask extends TimerTask{

	private DownloadAppInfo mAppInfo;
	private DownloadListener mOutterListener;
	private ProgressInfo mProgressInfo;
	private DBDao mDao;

	/**
	 * Zero means no progress has been reported yet, and run skips the tick.
	 */
	private int compeleteSize = 0;
	private int increaseSize = 0;
	Logger mLogger = new Logger(CallbackTransferTask.class.getSimpleName());
	private boolean isPaused = false;
	/**
	 * Timer定时任务执行的周期
	 */
	public static int PERIOD_TIME = 50;
	
	public CallbackTransferTask(DownloadAppInfo app, ProgressInfo info, DBDao dao,
			DownloadListener downloadListener) {
		mAppInfo = app;
		mProgressInfo = info;
		mDao = dao;
		mOutterListener = downloadListener;
	}

	public void setProgressInfo(ProgressInfo info) {
		mProgressInfo = info;
	}

	public void setCompeleteSize(int size) {
		compeleteSize = size;
	}

	public void setPaused(boolean paused) {
		isPaused = paused;
	}

	@Override
	public void run() {
		if(!isPaused && compeleteSize != 0){
			// The difference must be taken before the next line stores the new size, or it would
			// always be zero. Example: stored 10000 and new 12500 give an increase of 2500, which
			// is passed with PERIOD_TIME 50 to getDownloadSpeed.
			increaseSize = compeleteSize - mAppInfo.getCompeleteSize();
			mAppInfo.setCompeleteSize(compeleteSize);
			mProgressInfo.setPercent(DownloadUtil.getDownloadPercent(mAppInfo));
			mProgressInfo.setProgress(DownloadUtil.getDownloadProgress(mAppInfo));
			mProgressInfo.setSpeed(DownloadUtil.getDownloadSpeed(increaseSize, PERIOD_TIME));
			mOutterListener.onDownloading(mAppInfo, mProgressInfo);
			mLogger.debugLog("下载的进度信息：" + mProgressInfo);
			mDao.updateDownloadAppInfo(mAppInfo);
		}
	}
}
