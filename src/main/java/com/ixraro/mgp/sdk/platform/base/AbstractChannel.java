/*
 * Base class for custom channels: the final initSDK(handle) stores the ChannelHandle and then runs
 * the subclass's own no-argument initSDK(). The game-event hooks are empty defaults, so a channel
 * overrides only the events it reports. apiAvailable answers feature checks from the SdkConfig
 * inside getConfig().
 */
package com.ixraro.mgp.sdk.platform.base;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.config.SdkConfig;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;

/**
 * 
 * 自定义渠道的抽象父类
 * 
 */
public abstract class AbstractChannel extends AbstractBase {

	/**
	 * Null until initSDK(ChannelHandle) runs; it is set only there.
	 */
	private ChannelHandle handle;

	/**
	 * 初始化插件或代理SDK
	 * 
	 * @throws Exception
	 */
	public abstract void initSDK() throws Exception;

	/**
	 * 初始化插件或代理SDK
	 * 
	 * @throws Exception
	 */
	public final void initSDK(ChannelHandle handle) throws Exception {
		// Stored before the abstract initSDK() runs, so subclass setup can already read it through
		// getHandle().
		this.handle = handle;
		initSDK();
	}

	public ChannelHandle getHandle() {
		return handle;
	}

	@Override
	public void fps(int fps) {
	}

	@Override
	public void gameStarted() {
	};

	@Override
	public void gameEvent(String event) {
	};

	@Override
	public void roleCreate() {
	};

	@Override
	public void roleUpgrade() {
	};

	@Override
	public void enterServer() {
	};

	@Override
	public void replaceOrder() {
	};

	@Override
	public void tokenVerify(boolean success) {
	};

	@Override
	public void otherVerify(boolean summaryCheck, String urlJson,
			String requestParams) {
	};

	/**
	 * 检测API是否可用
	 * 
	 * @param api
	 * @return true:可用,false:不可用
	 */
	public boolean apiAvailable(ApiCode api) {
		// Each supported ApiCode maps to one SdkConfig flag; for example, FB_SHARE returns
		// isFbShare().
		SdkConfig config = getConfig().getSdkConfig();
		switch (api) {
		case EXIT:
			return config.isExitDialog();
		case LOGOUT:
			return config.isLogout();
		case SERVICE_CENTER:
			return config.isServiceCenter();
		case SWITCH_USER:
			return config.isSwitchUser();
		case USER_CENTER:
			return config.isUserCenter();
		case FB_SHARE:
			return config.isFbShare();
		case FB_INVITE:
			return config.isFbInvite();
		// Any ApiCode without a case, including codes added later, falls through to false
		// (unavailable).
		default:
			break;
		}
		return false;
	}

}
