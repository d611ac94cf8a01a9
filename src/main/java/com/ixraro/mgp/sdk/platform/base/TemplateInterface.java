/*
 * Contract shared by platform plugins and channels. It covers account actions (login,
 * authorization check, logout, switching user), payment with a Goods item, and Activity and
 * Application lifecycle callbacks. It also covers game-progress reports (fps, roles, server entry,
 * token and other verification) and social features such as sharing, friend lists and invites.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public interface TemplateInterface {

	public void login();

	/**
	 * 检测授权
	 */
	public void isAuthention();

	/**
	 * 注销
	 */
	public void logout();

	/**
	 * 退出
	 */
	public void exit();

	/**
	 * 支付
	 */
	public void pay(String payInfo, Goods goodsInfo);

	/**
	 * 切换用户
	 */
	public void switchUser();

	public void onStart();

	/**
	 * Of the lifecycle callbacks, only onCreate receives the hosting Activity.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState);

	public void onDestroy();

	public void onPause();

	public void onResume();

	public void onNewIntent(Intent intent);

	public void onRestart();

	public void onStop();

	public void onTerminate();

	/**
	 * Only this callback receives the Application together with the PlatformConfig and GameInfo.
	 */
	public void onAppCreate(Application application, PlatformConfig config,
			GameInfo gameInfo);

	public void fps(int fps);

	public void userCenter();

	public void gameStarted();

	public void roleCreate();

	public void roleUpgrade();

	public void enterServer();

	public void replaceOrder();

	/**
	 * Reports whether token verification succeeded, as a single boolean.
	 */
	public void tokenVerify(boolean success);

	/**
	 * Carries a summaryCheck flag plus the URL data and request parameters, all passed as strings.
	 */
	public void otherVerify(boolean summaryCheck, String urlJson,
			String requestParams);

	public void serviceCenter();

	public void gameEvent(String eventName);

	public void share(final String title, final String text,
			final String imageUrl, final String url, final String scene);

	/**
	 * Shares an in-memory Bitmap directly, where share() passes an image URL.
	 */
	public void sharePicture(final String scene, final Bitmap bitmap);

	public void onSaveInstanceState(Bundle outState);

	public void onRestoreInstanceState(Bundle savedInstanceState);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 获取游戏好友信息
	 * 
	 * @param pageToken
	 * @param frtnum
	 */
	public void getFriends(String pageToken, int frtnum);

	public void fbInvite(String description, String to);

	public void onConfigurationChanged(Configuration newConfig);

	public void showBindingView();
}
