/*
 * Writes the startup record. When the config says the game is not yet active, it first writes an
 * activation record.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 启动方法日志记录
 */
public class StartTask extends BaseTask {

	public StartTask(Context context, MbiConfig mbiConfig) {
		super(context, mbiConfig);
	}

	@Override
	public void run() {
		// isActive is fixed when MbiConfig is constructed. In a process whose config was built on
		// the first launch, every start call writes active.log, repeated calls included.
		if (!getMbiConfig().isActive()) {
			File file = new File(getMbiConfig().getMbiLogDir(),
					BaseTask.LOG_FILE.LOG_ACTIVE);
			String text = MbiUtils.getActiveContent(getMbiConfig());
			writeLog(file, text);
			MbiLog.d("write Active log:" + text);
		}
		File file = new File(getMbiConfig().getMbiLogDir(),
				BaseTask.LOG_FILE.LOG_START);
		String text = MbiUtils.getStartContent(getMbiConfig());
		writeLog(file, text);
		MbiLog.d("write Start log:" + text);
	}

}
