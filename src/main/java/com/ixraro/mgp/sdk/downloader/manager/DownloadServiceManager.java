/*
 * Process-wide registry from download URL to its DownloadService, shared through static methods by
 * every DownloadManager. put replaces any service already stored for the URL. Entries are removed
 * only by an explicit removeDownloadServiceFromMap call.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import com.ixraro.mgp.sdk.downloader.service.DownloadService;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadServiceManager {
	private static Logger mLogger = new Logger(DownloadServiceManager.class.getSimpleName());
	//维护一个DownloadService的Map，方便进行管理
	private static Map<String, DownloadService> mDownloadServiceMap = new HashMap<String, DownloadService>();
	
	public static void putDownloadServiceToMap(String downloadUrl, DownloadService service){
		mLogger.debugLog("添加一个DownloadService到Map中");
		mDownloadServiceMap.put(downloadUrl, service);
	}
	
	public static void removeDownloadServiceFromMap(String downloadUrl){
		mLogger.debugLog("从Map中移除指定下载路径的DownloadService");
		mDownloadServiceMap.remove(downloadUrl);
	}
	
	public static DownloadService getDownloadServiceFromMap(String downloadUrl){
		return mDownloadServiceMap.get(downloadUrl);
	}
	
	/**
	 * 获取当前正在下载的线程个数
	 */
	public static int getStartedDownloadService() {
		int threadNum = 0;
		Iterator<DownloadService> iterator = mDownloadServiceMap.values().iterator();
		while (iterator.hasNext()) {
			// 2: 下载中
			if (iterator.next().getDownloadState() == DownloadState.DOWNLOADING) {
				threadNum++;
			}
		}
		mLogger.debugLog("当前正在下载的线程个数:" + threadNum);
		return threadNum;
	}
	
}
