/*
 * Process-wide SQLiteOpenHelper for the downloader's database. It is built once, and getDBHelper
 * returns the same instance on every later call. onCreate creates both tables the first time the
 * database is opened. Column names keep the spelling used here, such as _app_compeleted_size, and
 * queries elsewhere must match them exactly.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库: download_tab 保存应用下载信息, download_thread_tab 保存各线程进度
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cymg_download.db";
	private static final int DB_VERSION = 1;
	private static DBHelper sDBHelper;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getDBHelper(Context context) {
		if (sDBHelper == null) {
			// Built on the application context, so holding the static instance does not keep the
			// Activity that asked first alive.
			sDBHelper = new DBHelper(context.getApplicationContext());
		}
		return sDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_tab(_app_id integer primary key autoincrement, _app_name text, _app_size integer, _app_download_url text, _app_new_version text, _update_title text, _update_description text, _update_level integer, _app_download_status integer, _app_compeleted_size integer, _package_id text)");
		db.execSQL("create table download_thread_tab(_id integer primary key autoincrement, _thread_id integer, _start_pos integer, _end_pos integer, _compelete_size integer, _url text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
