/*
 * Runs SDK work on one single-thread executor, so tasks run one at a time in submission order. A
 * separate scheduler hands the current UploadTask to that executor once a minute. Ticks before
 * setUploadTask do nothing, and after shutdown execute silently drops new work.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import com.ixraro.mgp.sdk.cmbi.task.UploadTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务处理中心
 */
public class MbiTaskCenter {
	/**
	 * 60,000 ms, so the first upload tick comes one minute after construction.
	 */
	private static final int UPLOAD_TIME = 1 * 60 * 1000;
	private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
	private final ScheduledExecutorService mainExecutorService = Executors.newSingleThreadScheduledExecutor();
	private UploadTask uploadTask;

	private final Runnable addTaskRunnable = new Runnable() {
		@Override
		public void run() {
			if (uploadTask != null) {
				mainExecutorService.execute(uploadTask);
			}
		}
	};

	public MbiTaskCenter() {
		scheduledExecutorService.scheduleAtFixedRate(addTaskRunnable, UPLOAD_TIME, UPLOAD_TIME, TimeUnit.MILLISECONDS);
	}

	public void setUploadTask(UploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}

	public void shutdown() {
		scheduledExecutorService.shutdown();
		mainExecutorService.shutdown();
	}

	public void execute(Runnable runnable) {
		if (!mainExecutorService.isShutdown()) {
			mainExecutorService.execute(runnable);
		}
	}
}
