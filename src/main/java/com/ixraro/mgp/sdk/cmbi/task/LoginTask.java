/*
 * Records either a login-button press or a completed login, chosen by the button flag fixed at
 * construction. For a button press only the common fields are written, to the login-button file,
 * and userId, serverId and roleId are ignored. Otherwise those three values follow the common
 * fields in a line written to the login file. Each run writes exactly one line through writeLog.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 登录方法日志记录
 */
public class LoginTask extends BaseTask {
	private final boolean button;
	private final String userId;
	private final int serverId;
	private final String roleId;

	public LoginTask(Context context, MbiConfig mbiConfig, boolean button,
			String userId, int serverId, String roleId) {
		super(context, mbiConfig);
		this.button = button;
		this.userId = userId;
		this.serverId = serverId;
		this.roleId = roleId;
	}

	@Override
	public void run() {
		if (button) {
			File file = new File(getMbiConfig().getMbiLogDir(),
					BaseTask.LOG_FILE.LOG_LOGIN_BTN);
			String text = MbiUtils.getLoginButContent(getMbiConfig());
			writeLog(file, text);
			MbiLog.d("write LoginBtn log:" + text);
		} else {
			File file = new File(getMbiConfig().getMbiLogDir(),
					BaseTask.LOG_FILE.LOG_LOGIN);
			String text = MbiUtils.getLoginContent(getMbiConfig(),
					check(userId), serverId, check(roleId));
			writeLog(file, text);
			MbiLog.d("write Login log:" + text);
		}
	}
}
