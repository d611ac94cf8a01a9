/*
 * Platform settings a game can read; currently only the MBI channel id.
 */
package com.ixraro.mgp.sdk.platform.api;

/**
 * 游戏可读取的平台配置
 */
public interface ConfigInterface {
    String cmbiChannelId();
}
