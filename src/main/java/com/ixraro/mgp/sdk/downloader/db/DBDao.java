/*
 * SQLite access for two tables. download_tab holds one row per app, found by its download URL.
 * download_thread_tab holds one row per thread segment of a URL's download, with the thread id,
 * start and end positions and completed size. Only one DBDao is created per process, and it keeps
 * one DBHelper. Each method gets the database from that helper at call time and closes its own
 * cursor but not the database; only closeDb closes the helper. updateDownloadAppInfo writes back
 * just the completed size and status, and stores a failed state as paused.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBDao {

	private static DBDao mDao = null;
	private Context mContext;
	private DBHelper mDBHelper;

	private static Logger mLogger = new Logger(DBDao.class.getSimpleName());

	/**
	 * DBDao的构造方法
	 * 
	 * @param context
	 */
	private DBDao(Context context) {
		this.mContext = context;
		mDBHelper = DBHelper.getDBHelper(this.mContext);
	}

	/**
	 * 获取DBDao的实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized DBDao getInstance(Context context) {
		// The method is synchronized, so only one instance is built, and it uses the first
		// caller's context.
		if (mDao == null) {
			mDao = new DBDao(context);
		}
		return mDao;
	}

	/**
	 * 检查给定线程Url是否已存在
	 * 
	 * @param url
	 * @return 返回true 存在，否则没有该url记录
	 */
	public boolean isDownloadThreadInfoExist(String url) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(
				"select count(*)  from download_thread_tab where _url=?",
				new String[] { url });
		// A count(*) query always returns exactly one row, so reading column 0 works even with no
		// matches. For example, no rows for the URL gives count 0, which returns false.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	/**
	 * 保存所有线程的信息对象到数据库
	 * 
	 * @param downloadThreadInfos
	 */
	public void saveDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Inserts one row per list element in list order. An empty list writes nothing.
		for (DownloadThreadInfo threadInfo : downloadThreadInfos) {
			db.execSQL(
					"insert into download_thread_tab(_thread_id , _start_pos, _end_pos, _compelete_size, _url) values (?,?,?,?,?)",
					new Object[] { threadInfo.getThreadId(),
							threadInfo.getStartPos(), threadInfo.getEndPos(),
							threadInfo.getCompeleteSize(), threadInfo.getUrl() });
		}
	}

	/**
	 * 根据URL查询所有线程的信息对象
	 * 
	 * @param url
	 * @return
	 */
	public List<DownloadThreadInfo> getDownloadThreadInfos(String url) {
		List<DownloadThreadInfo> mDownloadThreadInfos = new ArrayList<DownloadThreadInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select _thread_id ,_start_pos,_end_pos,_compelete_size,_url from download_thread_tab where _url=?",
						new String[] { url });
		// Each matching row becomes one object, with values taken by position in the select list's
		// order. No match gives an empty list, never null.
		while (cursor.moveToNext()) {
			DownloadThreadInfo threadInfo = new DownloadThreadInfo(
					cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
					cursor.getInt(3), cursor.getString(4));
			mDownloadThreadInfos.add(threadInfo);
		}
		cursor.close();
		return mDownloadThreadInfos;
	}

	/**
	 * 更新某个线程DownloadThreadInfo的进度
	 * 
	 * @param threadId
	 * @param compeleteSize
	 * @param url
	 */
	public void updateDownloadThreadInfo(int threadId, int compeleteSize, String url) {
		// Changes only the row whose thread id and URL both match. If no row matches, nothing is
		// changed and nothing is reported.
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		db.execSQL(
				"update download_thread_tab set _compelete_size=? where _thread_id =? and _url=?",
				new Object[] { compeleteSize, threadId, url });
	}

	/**
	 * 对该url的DownloadThreadInfo信息进行删除
	 * 
	 * @param url
	 */
	public void delDownloadThreadInfoByUrl(String url) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// Removes every thread row stored for this URL.
		db.delete("download_thread_tab", "_url=?", new String[] { url }); // 对应表删除
	}

	/**
	 * 检查是否存在此DownloadAppInfo
	 * 
	 * @param url
	 * @return 返回true 存在
	 */
	public boolean isDownloadAppInfoExist(String url) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select count(*)  from download_tab where _app_download_url=?",
						new String[] { url });
		int count = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}

		cursor.close();
		// The result is true only for exactly one row. Zero rows gives false, and so do two rows
		// with the same URL. saveDownloadAppInfos does not check for an existing row, so saving
		// without calling this first can create such duplicates.
		return count == 1;
	}

	/**
	 * 根据此Url来获取一个DownloadAppInfo对象
	 * 
	 * @param url
	 * @return 返回当前URL获取的下载应用类
	 */
	public DownloadAppInfo getDownloadAppInfoByUrl(String url) {
		// A fresh object is returned even when nothing matches, with a null URL, a size of 0 and
		// status NOTSTART. A caller therefore cannot test the result for null and should check
		// isDownloadAppInfoExist first.
		DownloadAppInfo appinfo = new DownloadAppInfo();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select * from download_tab where _app_download_url=?",
					new String[] { url });
			// Only the first matching row is read. Columns are found by name because the query
			// selects *.
			if (cursor.moveToFirst()) {
				appinfo.setApp_id(cursor.getInt(cursor
						.getColumnIndex("_app_id")));
				appinfo.setApp_name(cursor.getString(cursor
						.getColumnIndex("_app_name")));
				appinfo.setApp_size(cursor.getInt(cursor
						.getColumnIndex("_app_size")));
				appinfo.setDownload_url(cursor.getString(cursor
						.getColumnIndex("_app_download_url")));
				appinfo.setApp_new_version(cursor.getString(cursor
						.getColumnIndex("_app_new_version")));
				appinfo.setUpdate_title(cursor.getString(cursor
						.getColumnIndex("_update_title")));
				appinfo.setUpdate_description(cursor.getString(cursor
						.getColumnIndex("_update_description")));
				appinfo.setUpdate_level(cursor.getInt(cursor
						.getColumnIndex("_update_level")));
				appinfo.setDownloadStatus(cursor.getInt(cursor
						.getColumnIndex("_app_download_status")));
				appinfo.setCompeleteSize(cursor.getInt(cursor
						.getColumnIndex("_app_compeleted_size")));
				appinfo.setPackage_id(cursor.getString(cursor
						.getColumnIndex("_package_id")));
			}
			cursor.close();
		}

		return appinfo;
	}

	/**
	 * 添加对象到下载表中
	 * 
	 * @param appInfo
	 */
	public void saveDownloadAppInfos(DownloadAppInfo appInfo) {
		// _app_id is left out of the insert, so any id already set on appInfo is not stored.
		final String SQL = "insert into download_tab(_app_name, _app_size, _app_download_url, _app_new_version, _update_title,_update_description,_update_level,_app_download_status,_app_compeleted_size,_package_id) values (?,?,?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		mLogger.debugLog("saveDownloadAppInfos SQL:" + SQL);
		db.execSQL(
				SQL,
				new Object[] { appInfo.getApp_name(), appInfo.getApp_size(),
						appInfo.getDownload_url(),
						appInfo.getApp_new_version(),
						appInfo.getUpdate_title(),
						appInfo.getUpdate_description(),
						appInfo.getUpdate_level(),
						appInfo.getDownloadStatus(),
						appInfo.getCompeleteSize(), appInfo.getPackage_id() });
	}

	/**
	 * 查询下载表中的所有DownloadAppInfo对象
	 * 
	 * @return
	 */
	public List<DownloadAppInfo> getAllDownloadAppInfos() {
		List<DownloadAppInfo> downloadAppInfos = new ArrayList<DownloadAppInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String sql = "select _app_id,_app_name,_app_size,_app_download_url,_app_new_version,_update_title,_update_description,_update_level,_app_download_status,_app_compeleted_size,_package_id from download_tab";
		mLogger.debugLog("getDownloadAppInfos SQL:" + sql);
		Cursor cursor = db
				.rawQuery(sql,
						new String[] {});
		// Columns are read by their position in the explicit select list, so adding or reordering
		// columns in the SQL means changing these indexes too. An empty table gives an empty list.
		while (cursor.moveToNext()) {
			DownloadAppInfo downloadAppInfo = new DownloadAppInfo();
			downloadAppInfo.setApp_id(cursor.getInt(0));
			downloadAppInfo.setApp_name(cursor.getString(1));
			downloadAppInfo.setApp_size(cursor.getInt(2));
			downloadAppInfo.setDownload_url(cursor.getString(3));
			downloadAppInfo.setApp_new_version(cursor.getString(4));
			downloadAppInfo.setUpdate_title(cursor.getString(5));
			downloadAppInfo.setUpdate_description(cursor.getString(6));
			downloadAppInfo.setUpdate_level(cursor.getInt(7));
			downloadAppInfo.setDownloadStatus(cursor.getInt(8));
			downloadAppInfo.setCompeleteSize(cursor.getInt(9));
			downloadAppInfo.setPackage_id(cursor.getString(10));
			downloadAppInfos.add(downloadAppInfo);
		}
		cursor.close();
		return downloadAppInfos;
	}

	/**
	 * 更新DownloadAppInfo的信息
	 * 
	 * @param appInfo
	 */
	public void updateDownloadAppInfo(DownloadAppInfo appInfo) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		mLogger.debugLog("updateDownloadAppInfo SQL:"
				+ "update download_tab set _app_compeleted_size=?,_app_download_status=? where _app_download_url=?");
		// Only the completed size and status are written, and other fields in the row keep their
		// stored values. Every row with this URL is updated.
		int downloadStatus = appInfo.getDownloadStatus();
		// 失败状态按暂停保存
		if (downloadStatus == DownloadState.FAILED) {
			// A failed download is stored as paused. For example, status 8 is written as 3, so a
			// reload offers it for resuming rather than showing a failure.
			downloadStatus = DownloadState.PAUSE;
		}
		db.execSQL(
				"update download_tab set _app_compeleted_size=?,_app_download_status=? where _app_download_url=?",
				new Object[] { appInfo.getCompeleteSize(), downloadStatus,
						appInfo.getDownload_url() });
	}

	/**
	 * 对该url的DownloadAppInfo信息进行删除
	 * 
	 * @param url
	 */
	public void delDownloadAppInfoByUrl(String url) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		db.delete("download_tab", "_app_download_url=?", new String[] { url });
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		mDBHelper.close();
	}

}
