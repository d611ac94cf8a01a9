/*
 * Shared tuning values and codes for the downloader: the thread limit, the free-space thresholds
 * for internal and external storage (1024 * 1024 = 1,048,576 each), the default folder name, the
 * suffix for partial files, the download state codes and the handler message code.
 */
package com.ixraro.mgp.sdk.downloader.constants;

/**
 * The top-level fields are public static but not final, so any code can change them at run time.
 * The nested classes hold final compile-time constants, which are inlined into the code that uses
 * them.
 */
public class DownloadConstants {
	/**
	 * 多线程下载中，线程的最大数量
	 */
	public static int MAX_DOWNLOADING_THREAD = 2;

	/**
	 * 内置SD卡中，判断空间是否足够的值。当内置SD卡剩余空间小于该值时，会终止下载
	 */
	public static int MIN_ROM_SIZE = 1024 * 1024;

	/**
	 * 外置SD卡中，判断空间是否足够的值。当外置SD卡剩余空间小于该值时，会终止下载
	 */
	public static int MIN_SDCARD_SIZE = 1024 * 1024;


	/**
	 * 当外置sd卡可用的情况下，默认的文件存储文件夹
	 */
	public static String DEFAULT_STORAGE_FOLDER = "CYMGDownloads";

	/**
	 * 下载状态
	 */
	public static class DownloadState {
		/** 0:未开始 */
		public static final int NOTSTART = 0;
		/** 1:等待下载 */
		public static final int WAITING = 1;
		/** 2:下载中 */
		public static final int DOWNLOADING = 2;
		/** 3:暂停 */
		public static final int PAUSE = 3;
		/** 4:继续 */
		public static final int RESUME = 4;
		/** 5:下载完成 */
		public static final int FINISHED = 5;
		/** 6:已安装 */
		public static final int INSTALLED = 6;
		/** 7 可升级 */
		public static final int UPDATABLE = 7;
		/** 8:失败 */
		public static final int FAILED = 8;
		/** 9:未安装 */
		public static final int UNINSTALLED = 9;
	}

	
	/**
	 * 未下载完下载文件的后缀
	 */
	public static String UNFINISHED_SUFFIX = ".temp";

	/**
	 * 通知handler所带的msg的值
	 */
	public static class DownloadHandlerMsg {
		public static final int NOTIFY_PROGRESSBAR_INCREASE = 1;
	}

}
