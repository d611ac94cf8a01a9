/*
 * Runs one download split across threadCount DownloadThread workers, all writing into a single
 * file with the unfinished suffix, and acts as their DownloadInnerListener. executeDownload first
 * reconciles disk and database in checkIsDownloaded. That either creates and saves fresh byte
 * ranges or reloads the saved ranges and completed size. It then starts one thread per range, each
 * given this object as its listener. The on* callbacks set the status on the shared app info,
 * forward to the outer listener and persist the record. That status is what the managers and
 * executeDownload's guard read.
 */
package com.ixraro.mgp.sdk.downloader.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 下载器管理，管理下载器的状态
 */
public class DownloadService implements DownloadInnerListener {
	private static final String TAG = "DownloadService";
	Logger mLogger = new Logger(DownloadService.class.getSimpleName());
	private Timer mTimer;
	private int threadCount = 1;// 下载线程的个数

	private String download_url;
	private int fileSize;// 文件长度
	/**
	 * Loaded from the database when resuming and set back to 0 after success.
	 */
	private int mCompeleteSize = 0;// 完成的长度

	private String mFullStoragePath;// 文件的完整路径
	private String mFilePath;
	private File mFile;
	// 各下载线程的信息
	private List<DownloadThreadInfo> infos;
	private List<DownloadThread> mThreadList;
	private DownloadAppInfo mAppInfo;
	private Context mContext;
	private DownloadListener mDownloadListener;
	private StorageUtil mStorageUtil;
	private boolean isTimerScheduled = false;
	private DBDao mDao;
	private ProgressInfo mProgressInfo;

	public DownloadService(DownloadAppInfo app, Context c, DownloadListener listener) {
		mAppInfo = app;
		download_url = app.getDownload_url();
		mContext = c;
		mDownloadListener = listener;
		mDao = DBDao.getInstance(mContext);
		fileSize = app.getApp_size();

		mProgressInfo = new ProgressInfo();
		mThreadList = new ArrayList<DownloadThread>();
		// The Context must be an Activity, or this cast throws ClassCastException during
		// construction.
		mStorageUtil = new StorageUtil((Activity)c, app, listener);
	}

	/**
	 * 设置服务的线程数，默认为1
	 * 
	 * @param count
	 *            默认1个线程下载
	 */
	public void setThreadCount(int count) {
		// Must be positive, because zero makes the range split divide by zero. It only matters
		// before the first run: a resumed download reuses the stored ranges.
		threadCount = count;
	}

	/**
	 * 获取下载状态
	 */
	public int getDownloadState() {
		return mAppInfo.getDownloadStatus();
	}

	/**
	 * 检查是否下载过该应用 没下载过该应用，创建数据库，保存下载记录 下载过该应用，判断下载是否完成，未下载完成，读取已下载长度
	 */
	private void checkIsDownloaded() {
		// A finished file already at the final path is deleted, so a new download always starts
		// from scratch.
		String filePath = mStorageUtil.getFilePath(mContext, mAppInfo);
		File f = new File(filePath);
		if (f.exists()) {
			// 文件已经下载完成，重新下载，先删除已有文件！
			mLogger.debugLog("文件已经下载完成，重新下载，先删除已有文件！");
			f.delete();
		}

		File unfinishedFile = new File(filePath + DownloadConstants.UNFINISHED_SUFFIX);
		// 未完成文件不存在，下载未开始
		if (!unfinishedFile.exists()) {
			mLogger.debugLog("该应用未下载过，创建数据库，保存下载记录");
			// Example: fileSize 1000 and threadCount 3 give eachsize 333, so the ranges are 0-332,
			// 333-665 and 666-999.
			int eachsize = fileSize / threadCount;// 将下载的文件均分成threadCount份，交给threadCount个线程完成
			infos = new ArrayList<DownloadThreadInfo>();
			for (int i = 0; i < threadCount - 1; i++) {
				DownloadThreadInfo info = new DownloadThreadInfo(i, i * eachsize, (i + 1) * eachsize - 1, 0,
						download_url);
				infos.add(info);
			}
			// The last range always ends at fileSize - 1, so the remainder of the integer division
			// goes to the last thread.
			DownloadThreadInfo info = new DownloadThreadInfo(threadCount - 1, (threadCount - 1) * eachsize,
					fileSize - 1, 0, download_url);
			infos.add(info);

			// 保存各threadinfo的实例对象到数据库,具体下载线程的信息
			mDao.saveDownloadThreadInfos(infos);
			// The package id is derived from the URL before the record is saved.
			mAppInfo.setPackage_id(DownloadUtil.getPackageName(download_url));
			mDao.saveDownloadAppInfos(mAppInfo);
		} else {
			// 数据库存在，继续下载，获取已下载的信息和长度
			if (isDownloadInfoExitsInDB(download_url)) {
				mLogger.debugLog("下载未完成的文件，从数据库中读取已下载的长！");
				infos = mDao.getDownloadThreadInfos(download_url);
				mCompeleteSize = mDao.getDownloadAppInfoByUrl(download_url).getCompeleteSize();
				mAppInfo.setCompeleteSize(mCompeleteSize);
			} else {
				// 数据库中没有下载记录，删除未完成的文件，再按未下载过重新开始
				if (unfinishedFile.delete()) {
					checkIsDownloaded();
				}
			}
		}
	}

	private boolean isDownloadInfoExitsInDB(String url) {
		return mDao.isDownloadThreadInfoExist(url);
	}

	public boolean isdownloading() {
		// 2: 下载中
		return mAppInfo.getDownloadStatus() == DownloadState.DOWNLOADING;
	}

	/**
	 * 执行开始下载
	 * Synchronized like the threads' completion check, so they see the whole thread list.
	 */
	public synchronized void executeDownload() {
		// Nothing is started when the storage check fails.
		if (!mStorageUtil.isEnvironmentAllow()) {
			return;
		}
		checkIsDownloaded();
		if (infos == null) {
			return;
		}
		// 如果该下载任务已经处于下载状态，返回
		if (mAppInfo.getDownloadStatus() == DownloadState.DOWNLOADING)
			return;
		mAppInfo.setDownloadStatus(DownloadState.DOWNLOADING);
		mFilePath = mStorageUtil.getFilePath(mContext, mAppInfo) + DownloadConstants.UNFINISHED_SUFFIX;
		mFile = new File(mFilePath);

		// Clearing the list lets isAllThreadsCompeleted see only the threads of this run.
		if (mThreadList != null && !mThreadList.isEmpty()) {
			mThreadList.clear();
		}

		for (DownloadThreadInfo info : infos) {
			// All threads share mAppInfo, mFile and the DAO, and each gets its own range.
			DownloadThread thread = new DownloadThread(mContext, info, mAppInfo, mFile, mDao, this);
			thread.start();
			mThreadList.add(thread);
		}

	}

	/**
	 * 执行暂停的方法
	 */
	public void executePause() {
		// Only the threads are flagged here. The status on mAppInfo is set and stored in
		// onDownloadPaused.
		for (DownloadThread thread : mThreadList) {
			// 3: 暂停
			thread.setDownloadState(DownloadState.PAUSE);
		}
	}

	/**
	 * 执行继续下载
	 */
	public void executeResume() {
		// 4: 继续下载
		mAppInfo.setDownloadStatus(DownloadState.RESUME);
		// Status is RESUME at this point. executeDownload then switches it to DOWNLOADING and
		// starts threads from the stored ranges.
		executeDownload();
	}
	
	/**
	 * 安装
	 */
	public void executeInstall(){
		// Uses the final path without the unfinished suffix. FLAG_ACTIVITY_NEW_TASK lets the
		// installer start from this Context.
		String filePath = mStorageUtil.getFilePath(mContext, mAppInfo);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * 重置下载状态为未下载状态
	 */
	public void reset() {
		// 仅让DownloadService维护的状态变更为未开始
		mAppInfo.setDownloadStatus(DownloadState.NOTSTART);
	}

	@Override
	public boolean isAllThreadsCompeleted() {
		for (DownloadThread thread : mThreadList) {
			if (!thread.isIsComepleted()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDownloadStart(DownloadAppInfo appInfo) {
		
	}

	@Override
	public void onDownloadWaiting(DownloadAppInfo appInfo) {
		// 1: 等待
		appInfo.setDownloadStatus(DownloadState.WAITING);
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadWaiting(appInfo);
		}
	}

	@Override
	public void onDownloading(DownloadAppInfo appInfo, int compeleteSize) {
		// mProgressInfo is one object reused on every call, so a listener that keeps it sees later
		// values. Speed is not set here.
		appInfo.setDownloadStatus(DownloadState.DOWNLOADING);
		appInfo.setCompeleteSize(compeleteSize);
		if (mDownloadListener != null) {
			mProgressInfo.setPercent(DownloadUtil.getDownloadPercent(appInfo));
			mProgressInfo.setProgress(DownloadUtil.getDownloadProgress(appInfo));
			mDownloadListener.onDownloading(appInfo, mProgressInfo);
		}
	}

	@Override
	public void onDownloadSuccess(DownloadAppInfo appInfo) {
		mLogger.debugLog("onDownloadSuccess:"+ appInfo.toString());
		// 5: 下载完成
		appInfo.setDownloadStatus(DownloadState.FINISHED);
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadSuccess(appInfo);
		}
		// Persists mAppInfo, which is the same object handed to the threads. The in-memory size is
		// then reset so a later run starts from zero.
		mDao.updateDownloadAppInfo(mAppInfo);
		mCompeleteSize = 0;
	}

	@Override
	public void onDownloadPaused(DownloadAppInfo appInfo) {
		mLogger.debugLog("onDownloadPaused:"+ appInfo.toString());
		appInfo.setDownloadStatus(DownloadState.PAUSE);
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadPaused(appInfo);
		}
		mDao.updateDownloadAppInfo(mAppInfo);
	}

	@Override
	public boolean onDownloadResume(DownloadAppInfo appInfo) {
		mLogger.debugLog("onDownloadResume:"+ appInfo.toString());
		// The status is stored before the outer listener is told. This method always returns
		// false.
		appInfo.setDownloadStatus(DownloadState.RESUME);
		mDao.updateDownloadAppInfo(mAppInfo);
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadResume(appInfo);
		}
		return false;
	}

	@Override
	public void onDownloadFailed(DownloadAppInfo appInfo, String info) {
		mLogger.debugLog("onDownloadFailed#errorInfo:" + info);
		// 8: 下载失败
		appInfo.setDownloadStatus(DownloadState.FAILED);
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadFailed(appInfo, info);
		}
		mDao.updateDownloadAppInfo(mAppInfo);
	}
}
