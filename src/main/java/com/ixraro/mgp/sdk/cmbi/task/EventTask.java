/*
 * Writes one game-event record. run() builds a tab-separated line from the config's common fields
 * followed by the event name and data, each passed through check. It hands the line to writeLog
 * for the game-event file in the MBI log directory and echoes it when debug logging is on.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 游戏事件日志记录
 */
public class EventTask extends BaseTask {
	private final String event;
	private final String data;

	public EventTask(Context context, MbiConfig mbiConfig, String event, String data) {
		super(context, mbiConfig);
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		File file = new File(getMbiConfig().getMbiLogDir(),
				BaseTask.LOG_FILE.LOG_GAME_EVENT);
		String text = MbiUtils.getEventContent(getMbiConfig(), check(event), check(data));
		writeLog(file, text);
		MbiLog.d("write GameEvent log:" + text);
	}
}
