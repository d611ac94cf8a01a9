/*
 * Template base for channels and plugins. The final onAppCreate and onCreate store the
 * Application, config, game info and Activity, then call the subclass hooks. The getters are
 * therefore already filled when a hook runs. getActivity returns null until the Activity onCreate
 * has happened, and subclasses implement only the no-argument and Bundle hooks.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 渠道与插件的公共父类：保存 Application、平台配置、游戏信息和当前 Activity
 */
public abstract class AbstractBase implements TemplateInterface {

	private Application application;
	private PlatformConfig config;
	private GameInfo gameInfo;
	private Activity activity;

	@Override
	public final void onAppCreate(Application application, PlatformConfig config,
			GameInfo gameInfo) {
		this.application = application;
		this.config = config;
		this.gameInfo = gameInfo;
		// The hook is called only after the three fields are set, so a subclass may use
		// getApplication, getConfig and getGameInfo inside it.
		onAppCreate();
	}

	protected abstract void onAppCreate();

	@Override
	public final void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		// The activity is stored before the hook runs, so getActivity is usable inside
		// onCreate(Bundle); a later onCreate replaces it.
		onCreate(savedInstanceState);
	}

	protected abstract void onCreate(Bundle savedInstanceState);

	@Override
	public void onTerminate() {
	}

	public Application getApplication() {
		return application;
	}

	public PlatformConfig getConfig() {
		return config;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * PluginDispatcher 日志中的名字
	 */
	public String name() {
		return getClass().getSimpleName();
	}
}
