/*
 * Entry point for one download. doInit finds the file size, either from the stored database record
 * or by a GET request on a background thread. The do* methods look up the DownloadService for a
 * URL in the shared DownloadServiceManager registry, creating and registering one when needed, and
 * delegate to it. Every service created here gets the listener passed to this manager's
 * constructor. A service already in the registry keeps the listener it was built with.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.service.DownloadService;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载器管理，管理下载器的状态
 */
public class DownloadManager {
	
	private static Logger mLogger = new Logger(DownloadManager.class.getSimpleName());
	private Context mContext;
	private DownloadListener mDownloadListener;
	private StorageUtil mStorageUtil;
	/**
	 * DAO singleton, used here only by doInit to find stored records.
	 */
	private DBDao mDao;
	
	public DownloadManager(Context c, DownloadListener listener) {
		mContext = c;
		mDao = DBDao.getInstance(mContext);
		mDownloadListener = listener;
	}
	
	/**
	 * 初始化下载信息
	 */
	public void doInit(final DownloadAppInfo appInfo, final DownloadInitListener initListener){
		ProgressInfo progressInfo = new ProgressInfo();
		// With a stored record, init completes at once on the caller's thread and passes the
		// stored DownloadAppInfo, not the argument. Otherwise the callback comes later from a
		// worker thread.
		if(mDao.isDownloadAppInfoExist(appInfo.getDownload_url())){
			DownloadAppInfo appinfo = mDao.getDownloadAppInfoByUrl(appInfo.getDownload_url());
			progressInfo.setProgress(DownloadUtil.getDownloadProgress(appinfo));
			progressInfo.setPercent(DownloadUtil.getDownloadPercent(appinfo));
			if(initListener != null){
				initListener.onInitSuccess(appinfo, progressInfo);
			}
		}else{
			getFileLength(appInfo, initListener);
		}
	}
	
	/**
	 * The request runs on a new thread, so initListener callbacks arrive off the caller's thread
	 * and listeners must hand off any work that is bound to a thread.
	 */
	private void getFileLength(final DownloadAppInfo appInfo, final DownloadInitListener initListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(appInfo.getDownload_url());
					conn = (HttpURLConnection) url.openConnection();
					// The timeout is in milliseconds. Hitting it throws, and the catch block
					// reports the failure through onInitFail.
					conn.setConnectTimeout(8000);
					conn.setRequestMethod("GET");
					// Any status other than 200 reports failure without storing a size.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						// getContentLength gives -1 when the server sends no length, and that
						// value is stored as the app size unchanged.
						int filelength = conn.getContentLength();
						mLogger.debugLog("get apk size:" + filelength);
						appInfo.setApp_size(filelength);
						if(initListener != null){
							initListener.onInitSuccess(appInfo, new ProgressInfo());
						}
					}else if(initListener != null){
						initListener.onInitFail(appInfo, "请求失败");
					}
				} catch (Exception e) {
					mLogger.errorLog(e.getMessage());
					if(initListener != null){
						initListener.onInitFail(appInfo, "请求超时");
					}
				} finally {
					// Disconnecting in finally releases the connection on success, failure and
					// exception alike.
					if(conn != null){
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Reusing the registered service means repeated calls act on the same threads and status. Only
	 * the first call for a URL creates and registers one.
	 */
	public void doDownload(DownloadAppInfo app){
		mLogger.debugLog("doDownload-->>appinfo:" + app.toString());
		DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(app.getDownload_url());
		if(downloadService == null){
			downloadService = new DownloadService(app, mContext, mDownloadListener);
			DownloadServiceManager.putDownloadServiceToMap(app.getDownload_url(), downloadService);
		}
		downloadService.executeDownload();
	}
	
	/**
	 * Does nothing when no service is registered for the URL, for example before any doDownload or
	 * doResume.
	 */
	public void doPause(DownloadAppInfo app){
		mLogger.debugLog("doPause-->>appinfo:" + app.toString());
		DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(app.getDownload_url());
		if(downloadService == null)
			return;
		downloadService.executePause();
	}
	
	/**
	 * Unlike pause, a missing service is created here. The new service then picks up the
	 * unfinished file and the stored thread ranges in checkIsDownloaded.
	 */
	public void doResume(DownloadAppInfo app){
		mLogger.debugLog("doResume-->>appinfo:" + app.toString());
		DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(app.getDownload_url());
		if(downloadService == null){
			downloadService = new DownloadService(app, mContext, mDownloadListener);
			DownloadServiceManager.putDownloadServiceToMap(app.getDownload_url(), downloadService);
		}
		downloadService.executeResume();
	}
	
	/**
	 * A service is created if needed only to reach executeInstall, which opens the file at the
	 * final storage path.
	 */
	public void doInstall(DownloadAppInfo app){
		mLogger.debugLog("doInstall-->>appinfo:" + app.toString());
		DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(app.getDownload_url());
		if(downloadService == null){
			downloadService = new DownloadService(app, mContext, mDownloadListener);
			DownloadServiceManager.putDownloadServiceToMap(app.getDownload_url(), downloadService);
		}
		downloadService.executeInstall();
	}
}
