/*
 * Serializable record for one app download: its identity, update metadata, current download state
 * and bytes completed. It starts in DownloadState.NOTSTART with nothing completed. DBDao maps each
 * field to a download_tab column and uses download_url as the lookup key for reading, updating and
 * deleting. The downloader facade also uses download_url to key listeners. The accessors do no
 * validation.
 */
package com.ixraro.mgp.sdk.downloader.bean;

import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;

import java.io.Serializable;

/**
 * App的相关的信息
 * 
 */

public class DownloadAppInfo implements Serializable {

	/**
	 * saveDownloadAppInfos does not write this id, so a stored record's id comes from the table
	 * and is only filled in when the record is read back.
	 */
	private int app_id;// 主键ID
	private String app_name;// app名字
	/**
	 * app_size and compeleteSize are int, so sizes above 2,147,483,647 cannot be held.
	 */
	private int app_size;// app大小
	/**
	 * This URL is the identity used by the database lookups and by listener registration, so two
	 * records with the same URL are treated as the same download.
	 */
	private String download_url;// app 下载地址
	private String app_new_version;// 新版本号
	private String update_title;// 更新标题
	private String update_description;// 升级信息
	private int update_level;// 是否升级
	/**
	 * Holds one of the DownloadState codes. DBDao.updateDownloadAppInfo stores FAILED (8) as PAUSE
	 * (3), so a record reloaded after that update reads 3.
	 */
	private int downloadStatus = DownloadState.NOTSTART;// app 下载状态
	private int compeleteSize = 0;// 已完成的大小
	private String package_id;// app包名

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public int getApp_size() {
		return app_size;
	}

	public void setApp_size(int app_size) {
		this.app_size = app_size;
	}

	public String getDownload_url() {
		return download_url;
	}

	/**
	 * Sets download_url even though the parameter is named app_path.
	 */
	public void setDownload_url(String app_path) {
		this.download_url = app_path;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getApp_new_version() {
		return app_new_version;
	}

	public void setApp_new_version(String app_new_version) {
		this.app_new_version = app_new_version;
	}

	public String getUpdate_title() {
		return update_title;
	}

	public void setUpdate_title(String update_title) {
		this.update_title = update_title;
	}

	public String getUpdate_description() {
		return update_description;
	}

	public void setUpdate_description(String update_description) {
		this.update_description = update_description;
	}

	public int getUpdate_level() {
		return update_level;
	}

	public void setUpdate_level(int update_level) {
		this.update_level = update_level;
	}

	@Override
	public String toString() {
		
		// Includes every field, which makes it usable for logging a whole record.
		return "DownloadAppInfo [app_id=" + app_id + ", app_name=" + app_name
				+ ", app_size=" + app_size + ", download_url=" + download_url
				+ ", app_new_version=" + app_new_version + ", update_title="
				+ update_title + ", update_description=" + update_description
				+ ", update_level=" + update_level + ", downloadStatus="
				+ downloadStatus + ", compeleteSize=" + compeleteSize
				+ ", package_id=" + package_id + "]";
	}
}
