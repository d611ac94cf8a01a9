/*
 * Connects the platform's AbstractChannel lifecycle and account calls to a game SDK. initSDK reads
 * appid and channelId from the JSON config, starts tracking and Facebook, and then reports
 * initSuccess to the handle. Login and account switching go through UnityGame with a plugin
 * callback whose type decides whether loginSuccess or switchUserSuccess receives the account
 * Bundle. Payment builds a GoogleProduct and a fresh UnityGame wired to the shared
 * GoogleBillingPayment, whose helper onActivityResult and onDestroy later reach. Sharing, invites
 * and friend lists dispatch to Facebook, Line or WeChat helpers and map each outcome onto the
 * matching handle callback, logging share results to Appsflyer.
 */
package com.ixraro.mgp.sdk.platform.channel;

import SDKList.GoogleProduct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import backprocess.Recharge;

import channel.ShareInfo;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import googlePlayBilling.Inventory;
import googlePlayBilling.Purchase;

import googlePlayCustom.GoogleBillingPayment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import statistic.Appsflyer;

import unity_plugin.FacebookPlugin;
import unity_plugin.FacebookSharePlugin;
import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;
import unity_plugin.LineSharePlugin;
import unity_plugin.WechatSharePlugin;

public class ChannelImpl extends AbstractChannel {
	private Param param;
	/**
	 * Stays null until initSDK runs; appid and channelId read from it feed pay's transaction
	 * number and plugin.onResult, so both need initSDK to have completed first.
	 */
	private JSONObject jsonParam = null;
	private String appid;
	private String channelId;
	private GameInfo mGameInfo;
	/**
	 * Replaced with a new instance on every pay call, so later calls such as onActivityResult
	 * reach the UnityGame built by the most recent payment.
	 */
	private UnityGame unityGame = new UnityGame();
	/**
	 * One billing payment object shared by every pay call; onDestroy disposes its helper and
	 * clears it.
	 */
	GoogleBillingPayment googleBillingPayment = new GoogleBillingPayment();

	GameSDK gameSDK = GameSDK.getInstance();

	@Override
	public void initSDK() throws Exception {
		// getString throws when a key is absent, and initSDK declares Exception, so a missing
		// appid or channelId stops init before initSuccess is reported.
		param = getConfig().getParam();
		jsonParam = param.getJson();
		appid = jsonParam.getString("appid");
		channelId = jsonParam.getString("channelId");
		mGameInfo = getGameInfo();
		unityGame.setContext(getActivity());
		Appsflyer.getInstance().startTracking(getActivity());
		// Settings arrive asynchronously in plugin.onSetting on this LOGIN-typed plugin.
		unityGame.getSetting(new plugin(plugin.LOGIN));
		unityGame.startStatistic(getActivity().getIntent(), "onCreate");
		unityGame.initFBSDK();
		// Only in DEBUG mode, logs the Base64 SHA digest of every signing certificate of the named
		// package; lookup or digest failures are only logged, so init still continues.
		if (getConfig().getMode() == Mode.DEBUG) {

			// Print the signing key hash for debug builds
			try {
				PackageInfo info = getActivity().getPackageManager().getPackageInfo("com.gameone.tlbb",

						PackageManager.GET_SIGNATURES);

				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}

			} catch (PackageManager.NameNotFoundException e) {
				Log.d("KeyHash:", "error : " + e.toString());
			} catch (NoSuchAlgorithmException e) {
				Log.d("KeyHash:", "error : " + e.toString());
			}

		}

		// Runs before initSuccess so pending transactions are restarted before the game is told
		// init finished.
		Recharge.getInstance().restartTransaction(getActivity());

		getHandle().initSuccess();
	}

	@Override
	protected void onAppCreate() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		unityGame.setContext(getActivity());

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(getActivity());
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		try {
			// Any exception during dispose is swallowed, so teardown never throws out of
			// onDestroy.
			if (googleBillingPayment.getIabHelper(getActivity()) != null) {
				googleBillingPayment.getIabHelper(getActivity()).dispose();

			}
			googleBillingPayment.setIabHelper(null);
		} catch (Exception e) {
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		unityGame.onFacebookActivityResult(requestCode, resultCode, data, getActivity());

		// Google billing gets the result only when the Facebook handler does not return true for
		// it.
		if (unityGame.onFacebookActivityResult(requestCode, resultCode, data, getActivity()) != true) {
			unityGame.getGoogleBillingPayment().getIabHelper().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		unityGame.startStatistic(intent, "onNewIntent");
		
	}

	@Override
	public void login() {
		unityGame.setContext(getActivity());
		unityGame.start(new plugin(plugin.LOGIN));
	}

	@Override
	public void isAuthention() {
	}

	@Override
	public void otherVerify(boolean summaryCheck, String urlJson, String requestParams) {
		Bundle result = new Bundle();
		// summaryCheck is forwarded unchanged under the key resuleState; no other verification
		// happens here.
		result.putBoolean("resuleState", summaryCheck);
		getHandle().authState(result);
	}

	@Override
	public void switchUser() {
		unityGame.setContext(getActivity());
		unityGame.changeAcc(new plugin(plugin.SWITCH));
	}

	@Override
	public void logout() {
	}

	@Override
	public void userCenter() {
	}

	@Override
	public void pay(String orderId, Goods goods) {
		GoogleProduct googleProduct = new GoogleProduct();
		// A one-element id array holding the goods' registered product id.
		String[] productId = new String[] { goods.getGoodsRegisterId() };
		googleProduct.setId(productId);
		googleProduct.setGamepoint(goods.getGoodsNumber());
		// Joins appid and orderId with an underscore, e.g. appid "app1" and orderId "9001" give
		// "app1_9001".
		googleProduct.setTransactionNumber(appid + "_" + orderId);
		googleProduct.setType("purchase");

		generalClass.GameInfo gameInfo = new generalClass.GameInfo();

		gameInfo.setRoleId(mGameInfo.getRoleId());
		// Concatenating with "" turns the server id into the String the SDK's GameInfo takes.
		gameInfo.setServerId(mGameInfo.getServerId() + "");

		// A fresh UnityGame gets the shared billing payment and this order's product; the
		// googleBillingPlugin carries orderId and goods back to paySuccess or payCancel.
		unityGame = new UnityGame();
		unityGame.setGoogleBillingPayment(googleBillingPayment);
		unityGame.setContext(getActivity());
		unityGame.setActivity(getActivity());
		unityGame.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
		unityGame.setGoogleProduct(googleProduct);
		unityGame.setGameInfo(gameInfo);
		unityGame.startGoogleBilling(new googleBillingPlugin(orderId, goods));

	}

	@Override
	public void exit() {
		// Launching the home screen in a new task only moves the game to the background; the
		// activity is not finished here.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(home);
	}

	@Override
	public void showBindingView() {

	}

	@Override
	public void serviceCenter() {
		// The service-center URL comes from the SDK's message lookup under csUrl and opens in an
		// external viewer.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gameSDK.getMessage("csUrl")));
		getActivity().startActivity(i);

	}

	/**
	 * shareResult is final because the anonymous callbacks capture it; each outcome is logged to
	 * Appsflyer with its status and detail before the handle is told.
	 */
	private void fbShare(String shareType, final String shareResult, String title, String link, String picture) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setContext(getActivity());
		shareInfo.setPlatform(shareType);
		shareInfo.setTitle(title);
		shareInfo.setContentUrl(link);
		shareInfo.setContent(shareResult);
		shareInfo.setImageUrl(picture);
		shareInfo.setFacebookSharePlugin(new FacebookSharePlugin() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Appsflyer.getInstance().share(getActivity(), "facebook", shareResult, "success", "");
				getHandle().shareSuccess();
			}

			@Override
			public void onCancel() {
				Appsflyer.getInstance().share(getActivity(), "facebook", shareResult, "cancel", "cancel");
				getHandle().shareCancel();
			}

			@Override
			public void onError(FacebookException exception) {
				Appsflyer.getInstance().share(getActivity(), "facebook", shareResult, "error", exception.toString());
				getHandle().shareFailed();
			}
		});
		shareInfo.shareToFriends();

	}

	private void lineShare(final String shareResult) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setContext(getActivity());
		shareInfo.setPlatform("line");
		shareInfo.setContent(shareResult);
		shareInfo.setLineSharePlugin(new LineSharePlugin() {

			@Override
			public void onCancel() {
				Appsflyer.getInstance().share(getActivity(), "line", shareResult, "cancel", "cancel");
				getHandle().shareCancel();
			}

			@Override
			public void onError(String errorCode, String errorMessage) {
				Appsflyer.getInstance().share(getActivity(), "line", shareResult, "error", errorMessage);
				getHandle().shareFailed();
			}

			@Override
			public void onSuccess(String response, String data) {
				Appsflyer.getInstance().share(getActivity(), "line", shareResult, "success", "");
				getHandle().shareSuccess();
			}

		});
		shareInfo.shareToFriends();

	}

	private void wechatShare(final String shareResult) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setContext(getActivity());
		shareInfo.setPlatform("wechat");
		shareInfo.setContent(shareResult);
		shareInfo.setWechatSharePlugin(new WechatSharePlugin() {
			@Override
			public void onCancel() {
				Appsflyer.getInstance().share(getActivity(), "wechat", shareResult, "cancel", "cancel");
				getHandle().shareCancel();
			}

			@Override
			public void onError(String errorCode, String errorMessage) {
				Appsflyer.getInstance().share(getActivity(), "wechat", shareResult, "error", errorMessage);
				getHandle().shareFailed();
			}

			@Override
			public void onSuccess(String response, String data) {
				Appsflyer.getInstance().share(getActivity(), "wechat", shareResult, "success", "");
				getHandle().shareSuccess();
			}
		});
		shareInfo.shareToFriends();
	}

	@Override
	public void share(String channel, String shareResult, String title, String link, String picture) {
		// Only "fb" uses title, link and picture; "line" and "wechat" send just shareResult, and
		// null or any other channel reports shareFailed at once.
		if (channel != null) {
			if (channel.equals("fb")) {
				fbShare(channel, shareResult, title, link, picture);
			} else if (channel.equals("line")) {
				lineShare(shareResult);
			} else if (channel.equals("wechat")) {
				wechatShare(shareResult);
			} else {
				getHandle().shareFailed();
			}
		} else {
			getHandle().shareFailed();
		}

	}

	@Override
	public void fbInvite(String message, String friendIds) {
		// Each outcome of the game-request dialog maps one-to-one onto inviteSuccess, inviteCancel
		// or inviteFailed.
		gameSDK.getMGOFacebook().sendGameRequest(getActivity(), message, friendIds, new FacebookPlugin.GameRequest() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				getHandle().inviteSuccess();
			}

			@Override
			public void onCancel() {
				getHandle().inviteCancel();
			}

			@Override
			public void onError(FacebookException exception) {
				getHandle().inviteFailed();
			}

		});

	}

	@Override
	public void getFriends(String type, int friendLimit) {
		if (type != null) {
			// Only "played" and "inviteable" reach Facebook; any other type or null reports
			// getFriendsFailed without a request.
			if (type.equals("played") || type.equals("inviteable")) {
				Log.d("DEBUG_MSG",
						"getFriends: type = " + type + " , number = " + friendLimit + " , gameSDK :" + (gameSDK != null));
				gameSDK.getMGOFacebook().getFriendList(getActivity(), type, friendLimit, new FacebookPlugin.api() {
					@Override
					public void onSuccess(GraphResponse response) {
						if (response.getJSONObject() != null) {
							Log.d("DEBUG_MSG", "getFriends:" + response.getJSONObject().toString());
						} else {
							Log.d("DEBUG_MSG", "getFriends");
						}

					}

					@Override
					public void onError(String error, String errortype) {
						getHandle().getFriendsFailed();
					}

					@Override
					public void onFriendListSuccess(String code, String type, JSONArray data) {
						Log.d("DEBUG_MSG", "Callback in onFriendListSuccess, status : " + code + " msg : " + type
								+ "Data :" + data);
						getHandle().getFriendsSuccess(data);
					}
				});
			} else {
				getHandle().getFriendsFailed();
			}
		} else {
			getHandle().getFriendsFailed();
		}
	}

	@Override
	public void sharePicture(String channel, Bitmap bitmap) {
		// The channel is passed through unchecked, and both onError overloads end in
		// sharePictureFailed.
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setContext(getActivity());
		shareInfo.setPlatform(channel);
		shareInfo.setThumbNail(bitmap);
		shareInfo.shareImage(new FacebookPlugin.share() {
			@Override
			public void onSuccess(Sharer.Result result) {
				getHandle().sharePictureSuccess();
			}

			@Override
			public void onCancel() {
				getHandle().sharePictureCancel();
			}

			@Override
			public void onError(FacebookException exception) {
				getHandle().sharePictureFailed();
			}

			@Override
			public void onError(String error) {
				getHandle().sharePictureFailed();
			}

		});

	}

	/**
	 * The type fixed at construction chooses the handle callback: onResult with account data means
	 * success, and the no-argument onResult means cancel.
	 */
	public class plugin implements IPlugin {

		@Override
		public void onResult(String uid, String ck, String source, String token, Context context) {
			String ip = getConfig().getIp();
			String deviceId = getConfig().getDeviceId();
			Bundle extras = new Bundle();
			extras.putString("userip", ip);
			extras.putString("deviceid", deviceId);
			extras.putString("channel_id", channelId);
			extras.putString("opcode", "10001");
			extras.putString("appid", appid);
			extras.putString("uid", uid);
			// Prefixes the uid, e.g. uid "42" gives userid "1700042".
			extras.putString("userid", "17000" + uid);
			extras.putString("token", token);
			extras.putString("source", source);

			// A type other than LOGIN or SWITCH produces no handle callback.
			if (type == LOGIN) {
				getHandle().loginSuccess(extras);
			} else if (type == SWITCH) {
				getHandle().switchUserSuccess(extras);
			}
		}

		static final int LOGIN = 0;
		static final int SWITCH = 1;
		private int type;

		public plugin(int type) {
			this.type = type;
		}

		@Override
		public void onResult() {
			// Both LOGIN and SWITCH report loginCancel on this path.
			if (type == LOGIN) {
				getHandle().loginCancel();
			} else if (type == SWITCH) {
				getHandle().loginCancel();
			}
		}

		@Override
		public void onSetting(String result) {
			// Reads the hidden flag under global and under cs; a malformed result or missing key
			// is logged and swallowed, and "onSetting" is logged either way.
			try {
				JSONObject jsonObject = new JSONObject(result);
				Boolean global = jsonObject.getJSONObject("global").getBoolean("hidden");
				Boolean cs = jsonObject.getJSONObject("cs").getBoolean("hidden");

			} catch (Exception e) {
				Log.d("DEBUG_MSG", "error : " + e.toString());

			}
			Log.d("DEBUG_MSG", "onSetting");
		}

	}

	/**
	 * Holds orderId and goods so the billing callbacks report against the order that started the
	 * purchase.
	 */
	public class googleBillingPlugin implements GoogleBillingPlugin {

		private String orderId;
		private Goods goods;

		public googleBillingPlugin(String orderId, Goods goods) {
			this.orderId = orderId;
			this.goods = goods;
		}

		@Override
		public void getInventory(Inventory mInventory) {
			mInventory.getSkuDetails("test_unmanaged_product11");

		}

		@Override
		public String buyItem(int responseCode, String tag, String sku, Purchase mPurchase, GameSDK sdk) {

			// The overload that receives a Purchase always ends in paySuccess for the stored order
			// and returns null.
			if (tag.equals("Mgo")) {
				if (responseCode != -1) {

				}
			}
			getHandle().paySuccess(orderId, goods);
			return null;
		}

		@Override
		public String buyItem(int responseCode, String tag, String sku, GameSDK sdk) {
			// The overload without a Purchase always reports payCancel for the stored order.
			getHandle().payCancel(orderId, goods);
			return null;
		}

	}
}
