/*
 * Turns channel and SDK events (init, goods, login, account switch, payment, host, sharing,
 * invites, friends, logout, exit) into one JSON string with state_code, message and data, and
 * hands it to the game's single OnResultCallback. One shared instance from getHandle holds the
 * config, game info, Cmbi and callback set by init, so init must run before any event method, or
 * those fields are null. Each event method builds its string with a getCommonResult or
 * build*Result helper and passes it to callBackResult, which delivers it on the main thread. A
 * channel payment success is not reported directly but goes first to server order verification
 * through NetCenter.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;
import com.ixraro.mgp.sdk.platform.utils.DesUtil;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHandle {

	/**
	 * Created eagerly when the class loads; its fields stay null until init is called.
	 */
	private static final ChannelHandle CHANNEL_HANDLE = new ChannelHandle();
	private Cmbi cmbi;
	private OnResultCallback callback;
	private PlatformConfig config;
	private GameInfo gameInfo;
	/**
	 * Bound to the main Looper, so posted runnables run on the UI thread whichever thread created
	 * the instance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ChannelHandle getHandle() {
		return CHANNEL_HANDLE;
	}

	/**
	 * Replaces all four collaborators on every call, so a second init sends every later result to
	 * the new callback; returning this allows chaining after getHandle.
	 */
	protected ChannelHandle init(PlatformConfig config, GameInfo gameInfo,
			Cmbi cmbi, OnResultCallback callback) {
		this.cmbi = cmbi;
		this.config = config;
		this.gameInfo = gameInfo;
		this.callback = callback;
		return this;
	}

	/**
	 * 执行回调结果
	 */
	private void callBackResult(final String resultData) {
		PlatformLog.d("callBackResult = " + resultData);
		// Thread id 1 is taken as the main thread; results from any other thread are posted to the
		// main Looper, so the callback may run after this method has returned.
		if (Thread.currentThread().getId() == 1) {
			// 如果是主线程则直接返回
			callback.onResult(resultData);
		} else {
			// 如果不是主线程则post到ui线程返回
			PlatformLog.d("callBackResult(),this is work thread,post to main thread");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(resultData);
				}
			});
		}
	}

	/**
	 * 初始化成功
	 */
	public void initSuccess() {
		// cmbi.startLog runs before the success result is delivered, so cmbi must already be set
		// by init.
		cmbi.startLog();
		callBackResult(getCommonResult(ResultCode.INIT_SUCCESS,
				new JSONObject()));
	}

	/**
	 * 初始化失败
	 */
	public void initFailed() {
		callBackResult(getCommonResult(ResultCode.INIT_FAILED, new JSONObject()));
	}

	/**
	 * 商品数据获取成功
	 */
	void goodsDataSuccess(JSONArray jsonArray) {
		callBackResult(getCommonResult(ResultCode.GOODS_SUCCESS, jsonArray));
	}

	/**
	 * 商品数据获取失败
	 */
	void goodsDataFailed() {
		callBackResult(getCommonResult(ResultCode.GOODS_FAILED, new JSONArray()));
	}

	/**
	 * 登录成功
	 */
	public void loginSuccess(Bundle result) {
		String resultStr;
		if (result != null) {
			PlatformLog.d(result.toString());
			// A null Bundle on the success path is turned into LOGIN_FAILED with empty data, so
			// the game never gets a success without user data.
			resultStr = buildLoginResult(ResultCode.LOGIN_SUCCESS, result);
		} else {
			resultStr = buildLoginResult(ResultCode.LOGIN_FAILED, null);
			PlatformLog.ee("Login success，but result Bundle is null");
		}
		callBackResult(resultStr);
	}

	/**
	 * 登录失败
	 */
	public void loginFailed() {
		callBackResult(buildLoginResult(ResultCode.LOGIN_FAILED, null));
	}

	/**
	 * 登录取消
	 */
	public void loginCancel() {
		callBackResult(buildLoginResult(ResultCode.LOGIN_CANCEL, null));
	}
	
	public void authState(Bundle result) {
		// The boolean is read under the key "resuleState"; a Bundle without it yields false, and
		// the code is AUTH_SUCCESS whichever value it holds, so result must not be null.
		callBackResult(buildAuthResult(ResultCode.AUTH_SUCCESS,result.getBoolean("resuleState")));
	}

	public void registerLog(String message){
		cmbi.registerLog(message);
	}

	public void registerBtnLog(){
		cmbi.registerBtnLog();
	}
	/**
	 * 切换账号成功
	 */
	public void switchUserSuccess(Bundle result) {
		// Same downgrade as loginSuccess: a null Bundle is reported as SWITCH_USER_FAILED.
		if (result != null) {
			PlatformLog.d(result.toString());
			callBackResult(buildLoginResult(ResultCode.SWITCH_USER_SUCCESS, result));
		} else {
			PlatformLog.ee("SwitchUser success，but result Bundle is null");
			callBackResult(buildLoginResult(ResultCode.SWITCH_USER_FAILED, null));
		}
	}

	/**
	 * 切换账号失败
	 */
	public void switchUserFailed() {
		callBackResult(buildLoginResult(ResultCode.SWITCH_USER_FAILED, null));
	}

	/**
	 * 支付成功
	 * 
	 * @param orderid
	 *            渠道支付成功后给的订单号
	 * @param goods
	 *            传入的商品
	 */
	public void paySuccess(String orderid, Goods goods) {
		// goods must not be null; only its register id and price are passed on.
		paySuccess(orderid, goods.getGoodsRegisterId(), goods.getGoodsPrice());
	}

	/**
	 * 支付成功，向服务器验证订单
	 * 
	 * @param orderid
	 *            渠道支付成功后给的订单号
	 * @param gamecoin_code
	 *            商品注册id
	 * @param money
	 *            支付金额
	 */
	public void paySuccess(String orderid, String gamecoin_code, double money) {
		// The outcome is handled by VerifyOrderImpl, which receives this handle with the same uid,
		// order id, code and amount that are sent to NetCenter.
		VerifyOrderImpl verifyOrder = new VerifyOrderImpl(this,
				gameInfo.getGameUid(), orderid, gamecoin_code, money);
		NetCenter.getInstance().requestVerifyOrder(gameInfo.getGameUid(),
				orderid, gamecoin_code, money, verifyOrder);
	}

	/**
	 * 支付失败
	 * 
	 * @param orderid
	 *            渠道支付失败后给的订单号
	 * @param goods
	 *            传入的商品
	 */
	public void payFailed(String orderid, Goods goods) {
		payFailed(orderid, goods.getGoodsPrice());
	}

	/**
	 * 支付失败
	 * 
	 * @param orderid
	 *            渠道支付失败后给的订单号
	 * @param money
	 *            支付金额
	 */
	public void payFailed(String orderid, double money) {
		callBackResult(buildPayResult(ResultCode.PAY_FAILED, orderid, money));
	}

	/**
	 * 支付取消
	 * 
	 * @param orderid
	 *            渠道给的订单号
	 * @param goods
	 *            传入的商品
	 */
	public void payCancel(String orderid, Goods goods) {
		payCancel(orderid, goods.getGoodsPrice());
	}

	/**
	 * 支付取消
	 * 
	 * @param orderid
	 *            渠道给的订单号
	 * @param money
	 *            支付金额
	 */
	public void payCancel(String orderid, double money) {
		callBackResult(buildPayResult(ResultCode.PAY_CANCEL, orderid, money));
	}

	/**
	 * 验证支付成功
	 */
	public void payVerifySuccess(String orderid, double money) {
		// PAY_SUCCESS is sent only from here; payFailed and payVerifyFailed both use PAY_FAILED,
		// so the game sees the same code for a channel failure and a verification failure.
		callBackResult(buildPayResult(ResultCode.PAY_SUCCESS, orderid, money));
	}

	/**
	 * 验证支付失败
	 */
	public void payVerifyFailed(String orderid, double money) {
		callBackResult(buildPayResult(ResultCode.PAY_FAILED, orderid, money));
	}

	/**
	 * Host获取成功
	 */
	void hostSuccess(JSONObject jsonObject) {
		callBackResult(getCommonResult(ResultCode.HOST_SUCCESS, jsonObject));
	}

	/**
	 * Host获取失败
	 */
	void hostFailed() {
		callBackResult(getCommonResult(ResultCode.HOST_FAILED, new JSONObject()));
	}

	/**
	 * 用户注销
	 */
	public void logout() {
		callBackResult(getCommonResult(ResultCode.LOGOUT, new JSONObject()));
	}

	/**
	 * 支付历史获取成功
	 */
	void payHistorySuccess(String data) {
		try {
			// data must parse as a JSON array; text that is not one, such as an object, throws and
			// is reported as PAY_HISTORY_FAILED with an empty array.
			callBackResult(getCommonResult(ResultCode.PAY_HISTORY_SUCCESS, new JSONArray(data)));
		} catch (JSONException e) {
			PlatformLog.ee(e);
			callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED,new JSONArray()));
		}
		
	}

	/**
	 * 退出游戏
	 */
	public void exitGame() {
		callBackResult(getCommonResult(ResultCode.EXIT_GAME, new JSONObject()));
	}
	/**
	 * 由游戏显示退出对话框
	 */
	public void exitShowGameDialog() {
		callBackResult(getCommonResult(ResultCode.EXIT_GAME_DIALOG, new JSONObject()));
	}
	/**
	 * 支付历史获取失败
	 */
	void payHistoryFailed() {
		callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED,new JSONArray()));
	}

    /**
     * 分享成功
     */
    public void shareSuccess() {
        callBackResult(getCommonResult(ResultCode.SHARE_SUCCESS, new JSONObject()));
    }
	
	/**
	 * 分享失败
	 */
	public void shareFailed() {
		callBackResult(getCommonResult(ResultCode.SHARE_FAILED, new JSONObject()));
	}
	
	/**
	 * 分享取消
	 */
	public void shareCancel() {
		callBackResult(getCommonResult(ResultCode.SHARE_CANCEL, new JSONObject()));
	}
	/**
	 * 图片分享成功
	 */
	public void sharePictureSuccess() {
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_SUCCESS, new JSONObject()));
	}

	/**
	 * 图片分享失败
	 */
	public void sharePictureFailed() {
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_FAILED, new JSONObject()));
	}

	/**
	 * 图片分享取消
	 */
	public void sharePictureCancel() {
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_CANCEL, new JSONObject()));
	}

	/**
	 * 邀请成功
	 */
	public void inviteSuccess() {
		callBackResult(getCommonResult(ResultCode.INVITE_SUCCESS, new JSONObject()));
	}

	/**
	 * 邀请失败
	 */
	public void inviteFailed() {
		callBackResult(getCommonResult(ResultCode.INVITE_FAILED, new JSONObject()));
	}

	/**
	 * 邀请取消
	 */
	public void inviteCancel() {
		callBackResult(getCommonResult(ResultCode.INVITE_CANCEL, new JSONObject()));
	}

	/**
	 * 获取好友成功
	 */
	public void getFriendsSuccess(JSONArray friends) {
		// Success puts an array under data while failure sends an empty object, so the type of
		// data differs between the two outcomes.
		callBackResult(getCommonResult(ResultCode.GETFRIEND_SUCCESS, friends));
	}

	/**
	 * 获取好友失败
	 */
	public void getFriendsFailed() {
		callBackResult(getCommonResult(ResultCode.GETFRIEND_FAILED, new JSONObject()));
	}
	/**
	 * The two overloads differ only in whether data is an array or an object; both produce
	 * {"state_code":..., "message":..., "data":...}.
	 */
	private String getCommonResult(ResultCode resultCode, JSONArray data) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("state_code", resultCode.getCode());
			result.put("message", resultCode.getMessage());
			result.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return result.toString();
	}

	private String getCommonResult(ResultCode resultCode, JSONObject data) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("state_code", resultCode.getCode());
			result.put("message", resultCode.getMessage());
			result.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return result.toString();
	}
	
	/**
	 * data is a bare boolean rather than an object, for example {"state_code":..., "message":...,
	 * "data":true}.
	 */
	private String buildAuthResult(ResultCode resultCode,boolean state) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("state_code", resultCode.getCode());
			result.put("message", resultCode.getMessage());
			result.put("data", state);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return result.toString();
	}
	
	/**
	 * price is stored as a string from String.valueOf, so 6.0 becomes "6.0"; uid comes from the
	 * game info given to init.
	 */
	private String buildPayResult(ResultCode resultCode, String orderid, double money) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("state_code", resultCode.getCode());
			result.put("message", resultCode.getMessage());

			JSONObject data = new JSONObject();
			data.put("uid", gameInfo.getGameUid());
			data.put("order_id", orderid);
			data.put("price", String.valueOf(money));
			result.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return result.toString();
	}

	/**
	 * Bundle entries other than channel_id, opcode and source are copied into validateInfo, which
	 * gets three more fields and is encrypted with DesUtil. For a Bundle with channel_id, opcode,
	 * source, userid and uid, validateInfo holds userid, uid, sdkversion, system and gamechannel,
	 * while data holds validateInfo, channel_id, opcode, userid, oid (the uid value) and source. A
	 * null Bundle gives an empty data object.
	 */
	private String buildLoginResult(ResultCode resultCode, Bundle bundle) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("state_code", resultCode.getCode());
			result.put("message", resultCode.getMessage());

			JSONObject validateInfo = new JSONObject();
			JSONObject ret = new JSONObject();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					if (!"channel_id".equals(key) && !"opcode".equals(key)
							&& !"source".equals(key)) {
						validateInfo.put(key, bundle.get(key));
					}
				}

				// These three are put after the copy, so a Bundle entry with the same name is
				// overwritten.
				validateInfo.put("sdkversion", config.getSdkConfig()
						.getVersionName());
				validateInfo.put("system", "android");
				validateInfo.put("gamechannel", config.getParam()
						.getCmbiChannelId());
				// 加密失败时最多重试3次
				String des = "";
				int errorCount = 0;
				// The loop ends once encryption returns non-empty text or after three thrown
				// exceptions; in the latter case validateInfo keeps its initial value.
				while (TextUtils.isEmpty(des) && errorCount != 3) {
					try {
						des = new DesUtil().encrypt(validateInfo.toString());
					} catch (Exception e) {
						PlatformLog.e(e);
						errorCount++;
					}
				}
				ret.put("validateInfo", des);

				// getString returns null for absent keys, and org.json's put with a null value
				// leaves the key out, so missing Bundle entries do not appear in data.
				ret.put("channel_id", bundle.getString("channel_id"));
				ret.put("opcode", bundle.getString("opcode"));
				ret.put("userid", bundle.getString("userid"));
				ret.put("oid", bundle.getString("uid"));
				ret.put("source", bundle.getString("source"));
			}
			
			result.put("data", ret);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return result.toString();
	}

    public static void launchGameActivity(Activity mActivity) {
        // null makes the overload read the Activity name from the manifest meta-data.
        launchGameActivity(mActivity, null);
    }

	/**
	 * 启动游戏Activity
	 */
    public static void launchGameActivity(Activity mActivity, String gameActivityName) {
		try {
			// With no explicit name, the class name comes from the application meta-data entry
			// "GameActivity"; if the application has no meta-data, metaData is null and the
			// exception ends in the catch below.
			if (TextUtils.isEmpty(gameActivityName)) {
				ApplicationInfo appInfo = mActivity
						.getPackageManager()
						.getApplicationInfo(mActivity.getPackageName(),
								PackageManager.GET_META_DATA);
				gameActivityName = appInfo.metaData.getString("GameActivity");
			}
			// A missing or empty name shows a long Toast and returns without starting anything.
			if(TextUtils.isEmpty(gameActivityName)){
				Toast.makeText(mActivity, "游戏GameActivity没有配置，请检查Application节点的<meta-data>", Toast.LENGTH_LONG).show();
				return;
			}
			PlatformLog.dd("GameActivity:" + mActivity);
			Intent intent = new Intent();
			// Using the Activity as context resolves the class name inside this app's package.
			intent.setClassName(mActivity, gameActivityName);
			mActivity.startActivity(intent);

			int anim_in = ResourcesUtil.getAnim("splash_in");
			int anim_out = ResourcesUtil.getAnim("splash_out");

			// The transition is applied only when both splash_in and splash_out resolve; -1 is the
			// value treated as not found.
			if (anim_in != -1 && anim_out != -1) {
				mActivity.overridePendingTransition(anim_in, anim_out);
			}

		} catch (Exception e) {
			// Any failure, including an Activity class that cannot be started, is logged and
			// swallowed, so the caller gets no signal.
			PlatformLog.ee("游戏Activity启动失败");
			e.printStackTrace();
		}
	}
}
