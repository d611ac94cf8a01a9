/*
 * Wires the SDK into the host Application: attachBaseContext creates the PluginDispatcher, then
 * onAppCreate, only in the app's main process, builds the config, the game, lifecycle and config
 * interfaces, loads plugins named in config and starts networking. The two calls must come in that
 * order, since onAppCreate uses mDispatcher and mGameInfo. In any other process, or when the
 * process name cannot be found, the interfaces are never built and the getters return null.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.api.AppInterfaces;
import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import org.json.JSONArray;

public class Core implements AppInterfaces {
	private Application mApplication;
	private PlatformConfig mConfig;
	private GameInfo mGameInfo;
	private PluginDispatcher mDispatcher;
	private GameInterface gameInterface;
	private LifecycleInterface lifecycleInterface;
	private ConfigInterface configInterface;

	@Override
	public void attachBaseContext(Context baseContext) {
	    PlatformLog.dd("attachBaseContext() -> Start");
		// A new dispatcher is created on each call, but an existing mGameInfo is kept.
		mDispatcher = new PluginDispatcher(baseContext);
		if (mGameInfo == null) {
			mGameInfo = new GameInfo();
		}
	    
		/*
		 * mApplication.attachBaseContext()
		 */
		mDispatcher.attachBaseContext(baseContext);
		
	    PlatformLog.dd("attachBaseContext() -> Complete");
	}

	@Override
	public void onAppCreate(Application application) {
		mApplication = application;
		String processName = SystemUtils.getProcessName(mApplication,
				android.os.Process.myPid());
		// A null process name skips all setup without logging anything.
		if (processName != null) {
		    PlatformLog.dd("onAppCreate() -> Start");
			// 防止其他子进程的初始化
			if (processName.equals(mApplication.getPackageName())) {
				// 加固模块
				AbstractReinforcePlugin reinforcePlugin = mDispatcher
						.getReinforcePlugin();
				// The reinforce plugin is set up before resources, config and every other plugin.
				if (reinforcePlugin != null)
					reinforcePlugin.initReinforce(application);
					
				/*ResourseUtil*/
				ResourcesUtil.init(mApplication);

				/*平台参数*/
				mConfig = new PlatformConfig(application);
				gameInterface = new GameImpl(application, mConfig, mGameInfo,
						mDispatcher);
				lifecycleInterface = new LifecycleImpl(mDispatcher);
				configInterface = new ConfigImpl(mConfig);
				// A failure reading parameters is logged and passed to mConfig.initFailed, but
				// setup still goes on to plugin loading and networking.
				try {
					/*初始化平台参数*/
					mConfig.initParam(mDispatcher.getReinforcePlugin());
					/*设置Log状态*/
					PlatformLog.setDebugLog(mConfig.isLog());
				} catch (Exception e) {
					PlatformLog.ee(e);
					PlatformLog.ee("初始化参数失败");
					mConfig.initFailed();
				}
				
				// 按配置加载插件，加固插件已单独处理
				try{
					// Each listed class must extend AbstractBase and have a public no-argument
					// constructor; one that fails to load or cast is logged and skipped while the
					// rest still load. A missing or malformed pluginClass array is caught below
					// and no plugins are added. The reinforce class is skipped because it was
					// already taken from getReinforcePlugin.
					JSONArray pluginClass = mConfig.getPluginParam().getJSONArray(("pluginClass"));
					for (int i = 0; i < pluginClass.length(); i++) {
						String clsName = pluginClass.getString(i);
						if(!("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin".equals(clsName))) {
							try {
								AbstractBase cls = (AbstractBase) Class.forName(clsName).newInstance();
								mDispatcher.addPlugin(cls);
							} catch (Exception e) {
								PlatformLog.ee("插件加载失败：" + clsName);
								PlatformLog.ee(e);
							}
						}
					}
				}catch(Exception e){
					PlatformLog.ee(e);
				}
				

				/*
				 * mApplication.onCreate()
				 */
				mDispatcher.onAppCreate(application, mConfig, mGameInfo);

				/*网络模块*/
				NetCenter.getInstance().initialize(application,mConfig);
				// Runs after NetCenter is initialised with the same config.
				mConfig.attemptUpdateIp();

	            PlatformLog.dd("onAppCreate() -> Complete");
			}else {
				Log.e(mApplication.getPackageName(),
						"Current Process is not Application Main Process");
			}
		}
	}

	@Override
	public void onTerminate() {
	    PlatformLog.dd("onTerminate() -> Start");
		mDispatcher.onTerminate();
	    PlatformLog.dd("onTerminate() -> Complete");
	}

	public GameInterface getGameInterface() {
		return gameInterface;
	}

	public ConfigInterface getConfigInterface() {
		return configInterface;
	}

	public LifecycleInterface getLifecycleInterface() {
		return lifecycleInterface;
	}

}
