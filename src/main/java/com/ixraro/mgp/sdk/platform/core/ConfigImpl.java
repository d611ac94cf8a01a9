/*
 * Answers ConfigInterface's cmbiChannelId from the PlatformConfig passed in. It reads
 * config.getParam() on every call, so later changes to that param object show through.
 */
package com.ixraro.mgp.sdk.platform.core;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public class ConfigImpl implements ConfigInterface {

	private final PlatformConfig config;

	public ConfigImpl(PlatformConfig config) {
		this.config = config;
	}

	@Override
	public String cmbiChannelId() {
		return config.getParam().getCmbiChannelId();
	}
}
