/*
 * Mutable holder for progress callbacks: two preformatted strings like those DownloadUtil
 * produces, such as "1.00MB/2.00MB" and "20.00KB/s", plus an int percent from 0 to 100.
 */
package com.ixraro.mgp.sdk.downloader.bean;

/**
 * 下载进度信息
 */
public class ProgressInfo {
	private String progress;// 已下载/总大小
	private int percent;// 百分比
	private String speed;// 下载速度

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	@Override
	public String toString() {
		return "ProgressInfo [progress=" + progress + ", percent=" + percent + ", speed=" + speed + "]";
	}
}
