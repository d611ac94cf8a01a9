/*
 * Turns the result of an order-verification request into one pay callback on the ChannelHandle,
 * passing along the order id and amount it was built with. uid and gamecoin_code appear only in
 * the failure log. onFinish does nothing, so each onSuccess or onFailed produces exactly one
 * payVerifySuccess or payVerifyFailed call.
 */
package com.ixraro.mgp.sdk.platform.core;

import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

/**
 * 订单验证结果：true 为支付成功，false 或请求失败为支付失败
 */
public class VerifyOrderImpl implements OnRequestListener<Boolean> {

	private final ChannelHandle handle;
	private final String uid;
	private final String orderid;
	private final String gamecoin_code;
	private final double money;

	public VerifyOrderImpl(ChannelHandle handle, String uid, String orderid,
			String gamecoin_code, double money) {
		this.handle = handle;
		this.uid = uid;
		this.orderid = orderid;
		this.gamecoin_code = gamecoin_code;
		this.money = money;
	}

	@Override
	public void onSuccess(Boolean response) {
		// The null check also keeps a null Boolean from being unboxed into a NullPointerException.
		if (response != null && response) {
			handle.payVerifySuccess(orderid, money);
		} else {
			handle.payVerifyFailed(orderid, money);
		}
	}

	@Override
	public void onFailed(String message) {
		PlatformLog.ee("verify order " + orderid + " (" + gamecoin_code + ", " + uid + ") failed: " + message);
		handle.payVerifyFailed(orderid, money);
	}

	@Override
	public void onFinish() {
	}
}
