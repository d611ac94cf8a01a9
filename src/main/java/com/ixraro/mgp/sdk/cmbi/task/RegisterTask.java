/*
 * Appends one registration record. The button flag chooses between the registration-button log,
 * which has no user, and the registration log, which carries the user ID.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 注册方法日志记录
 */
public class RegisterTask extends BaseTask {
	private final boolean button;
	private final String userId;

	public RegisterTask(Context context, MbiConfig mbiConfig, boolean button,
			String userId) {
		super(context, mbiConfig);
		this.button = button;
		this.userId = userId;
	}

	@Override
	public void run() {
		if (button) {
			File file = new File(getMbiConfig().getMbiLogDir(),
					BaseTask.LOG_FILE.LOG_REGISTER_BTN);
			String text = MbiUtils.getRegisterButContent(getMbiConfig());
			writeLog(file, text);
			MbiLog.d("write RegisterBtn log:" + text);
		} else {
			File file = new File(getMbiConfig().getMbiLogDir(),
					BaseTask.LOG_FILE.LOG_REGISTER);
			String text = MbiUtils.getRegisterContent(getMbiConfig(),
					check(userId));
			writeLog(file, text);
			MbiLog.d("write Register log:" + text);
		}
	}
}
