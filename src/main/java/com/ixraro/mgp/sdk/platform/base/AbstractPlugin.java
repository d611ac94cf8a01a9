/*
 * Plugin base class whose every override is an empty body. A subclass can override just the
 * account, payment, sharing, lifecycle or game-event callbacks it handles, and the rest stay
 * no-ops. Nothing here keeps state or calls other methods.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.Goods;

/**
 * 抽象PlatformPlugin
 */
public class AbstractPlugin extends AbstractBase {

	/**
	 * The Activity lifecycle callbacks here do nothing, so a plugin that ignores lifecycle events
	 * needs no overrides.
	 */
	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void login() {
	}

	@Override
	public void isAuthention() {
	}

	@Override
	public void logout() {
	}

	/**
	 * The default ignores both payInfo and goodsInfo and sends no result anywhere, so a plugin
	 * that takes payments must override this.
	 */
	@Override
	public void pay(String payInfo, Goods goodsInfo) {
	}

	@Override
	public void switchUser() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void userCenter() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void serviceCenter() {
	}

	@Override
	public void share(final String title, final String text,
			final String imageUrl, final String url, final String scene) {
	}

	@Override
	public void sharePicture(final String scene, final Bitmap bitmap) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart() {
	}

	/**
	 * These protected, parameterless onAppCreate() and onCreate(Bundle) hooks override
	 * AbstractBase. Their parameters differ from TemplateInterface's public
	 * onAppCreate(Application, PlatformConfig, GameInfo) and onCreate(Activity, Bundle).
	 */
	@Override
	protected void onAppCreate() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void fps(int fps) {
	}

	@Override
	public void gameStarted() {
	}

	@Override
	public void gameEvent(String eventName) {
	}

	@Override
	public void roleCreate() {
	}

	@Override
	public void roleUpgrade() {
	}

	@Override
	public void enterServer() {
	}

	@Override
	public void replaceOrder() {
	}

	@Override
	public void tokenVerify(boolean success) {
	}

	@Override
	public void otherVerify(boolean summaryCheck, String urlJson,
			String requestParams) {
	}

	/**
	 * The parameters are named scene and type here, but pageToken and frtnum in TemplateInterface;
	 * only the names differ.
	 */
	@Override
	public void getFriends(String scene, int type) {
	};

	@Override
	public void fbInvite(String description, String to) {
	};

	@Override
	public void showBindingView() {
	}
}
