/*
 * Records a press of the pay button. run() writes the role level, transaction number, amount and
 * pay type after the common fields, and hands the line to writeLog for the pay-button file. The
 * two strings pass through check, while the two ints are written as decimal text, so a zero amount
 * appears as "0".
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 充值按钮日志记录
 */
public class PayBtnTask extends BaseTask {
	private final int roleLevel;
	private final String txNumber;
	private final int payMoney;
	private final String payType;

	public PayBtnTask(Context context, MbiConfig mbiConfig, int roleLevel,
			String txNumber, int payMoney, String payType) {
		super(context, mbiConfig);
		this.roleLevel = roleLevel;
		this.txNumber = txNumber;
		this.payMoney = payMoney;
		this.payType = payType;
	}

	@Override
	public void run() {
		File file = new File(getMbiConfig().getMbiLogDir(),
				BaseTask.LOG_FILE.LOG_PAY_BTN);
		String text = MbiUtils.getPayButContent(getMbiConfig(), roleLevel,
				check(txNumber), payMoney, check(payType));
		writeLog(file, text);
		MbiLog.d("write PayBtn log:" + text);
	}
}
