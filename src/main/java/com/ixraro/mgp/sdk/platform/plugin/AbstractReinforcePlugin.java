/*
 * Declares the hooks a reinforcement plugin must supply: one that receives the base Context, one
 * that receives the Application, and securityJson. securityJson maps an asset name to text and may
 * throw IOException when that asset can't be read.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;

import java.io.IOException;

/**
 * 加固插件：PluginDispatcher 按类名加载，不存在时平台照常运行
 */
public abstract class AbstractReinforcePlugin extends AbstractPlugin {

    public abstract void attachBaseContext(Context context);

    public abstract void initReinforce(Application application);

    /**
     * 返回 assets 中配置文件的明文内容
     */
    public abstract String securityJson(String assetName) throws IOException;
}
