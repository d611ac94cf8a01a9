package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;

/**
 * MBI接口抽象类
 */
public interface Mbiable {

	/**
	 * 初始化MBI，请在游戏一切开始前即调用
	 * 
	 * @param context
	 *            当前主Activity的上下文
	 * @param appkey
	 *            游戏的Appkey
	 * @param cmbiId
	 *            CMBI的Id
	 * @param gameVersionName
	 *            游戏版本号，请与配置文件中’android:versionName‘一致。 android:versionName 是游戏版本号
	 * @param sdkVersionName
	 *            SDK版本号
	 * @param deviceId
	 *            设备ID
	 */
	public void init(Context context, String appkey, String cmbiId,
			String gameVersionName, String sdkVersionName, String deviceId);

	/**
	 * 游戏启动方法，请在游戏一切就绪、并显示首页后赶紧，尽快调用该方法
	 * 
	 */
	public void start();

	/**
	 * 游戏登录方法，请在用户登录成功（获取到UserId等信息）、并进入游戏首页时立马调用该方法
	 * 
	 * @param userId
	 *            登录用户ID
	 * @param serverId
	 *            本次登录角色所在的游戏区服
	 * @param roleId
	 *            登录角色ID
	 */
	public void login(String userId, int serverId, String roleId);

	/**
	 * 游戏登录按钮点击事件（打开登陆界面），请对游戏登录页面上的登录按钮添加该方法
	 */
	public void loginBtn();

	/**
	 * 游戏事件方法，游戏在关键送（关键时间、关键流程、关键因子记录等）由MBI负责收集统计，游戏各环节关键值均可由该入口收入，供MBI记录
	 * 
	 * @param event
	 *            事件名称（如：”副本开始“、”对战开始“等）
	 * @param data
	 *            事件信息（如：在事件”副本开始“的时候，本参数即可传入”"副本名称|副本难度"）
	 * 
	 * @attention 本接口不限定各游戏各环节的具体传入内容，请游戏根据需要自行定义。
	 */
	public void gameEvent(String event, String data);

	/**
	 * 游戏充值按钮点击事件（或充值界面直接打开事件），请对游戏充值/赠送界面直接的提交按钮添加该方法
	 * 
	 * @param roleLevel
	 *            角色等级
	 * @param txNumber
	 *            购买商品说明
	 * @param payMoney
	 *            充值/赠予方式
	 * @param rmbBalance
	 *            货币种类
	 */
	public void payBtn(int roleLevel, String txNumber, int payMoney,
			String rmbBalance);

	/**
	 * 游戏注册按钮点击事件（或注册界面直接打开事件），请对游戏注册界面的注册按钮添加该方法
	 */
	public void registerBtn();

	/**
	 * 用户注册游戏，该方法在用户注册成功后立即调用
	 * 
	 * @param userId
	 *            注册用户的Id
	 */
	public void register(String userId);

	/**
	 * Activity生命周期接口，和Activity同名方法调用，请勿不理
	 */
	public void onResume();

	/**
	 * Activity生命周期接口，和Activity同名方法调用，请勿不理
	 */
	public void onStop();

	/**
	 * Activity生命周期接口，和Activity同名方法调用，请勿不理
	 */
	public void onDestroy();

	/**
	 * 获取手机设备的唯一码
	 */
	public String getDeviceId();
}
