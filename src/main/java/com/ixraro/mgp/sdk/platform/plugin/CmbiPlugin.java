/*
 * Sends user actions and a few lifecycle events to the MbiCenter analytics singleton. The
 * constructor calls MbiCenter.init with values from PlatformConfig. Every method here that reports
 * anything goes through MbiCenter.getInstance(), so it depends on that init having run. The Cmbi
 * methods pass button taps, registration, login and payment taps on with their arguments
 * unchanged.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;

/**
 * 数据收集插件
 *
 */
public class CmbiPlugin extends AbstractPlugin implements Cmbi {
    /**
     * Setup happens here rather than in onAppCreate, which is empty, so MbiCenter is initialized
     * as soon as the plugin object is built. The arguments, in order, are the log flag, app key,
     * the CMBI channel id (not getChannelId), app version, SDK version and device id.
     */
    public CmbiPlugin(Context context, PlatformConfig config) {
        MbiCenter.init(
                context,
                config.isLog(),
                config.getParam().getAppKey(),
                config.getParam().getCmbiChannelId(),
                config.getAppVersionName(),
                config.getSdkConfig().getVersionName(),
                config.getDeviceId());
    }

    @Override
    public void startLog() {
        MbiCenter.getInstance().start();
    }

    @Override
    public void registerBtnLog() {
        MbiCenter.getInstance().registerBtn();
    }

    @Override
    public void registerLog(String userId) {
        MbiCenter.getInstance().register(userId);
    }

    @Override
    public void loginBtnLog() {
        MbiCenter.getInstance().loginBtn();
    }

    @Override
    public void loginLog(String uid, int loginState, String userName) {
        MbiCenter.getInstance().login(uid, loginState, userName);
    }

    /**
     * Arguments pass through by position. The interface names the second and fourth parameters
     * orderNo and ext, while here they are payType and productID, so callers must follow the order
     * rather than the names.
     */
    @Override
    public void payBtnLog(int payMoney, String payType, int payStatus, String productID) {
        MbiCenter.getInstance().payBtn(payMoney, payType, payStatus, productID);
    }


    /**
     * Of the platform and lifecycle callbacks from here on, only onResume, onStop, onDestroy and
     * gameEvent reach MbiCenter; the others do nothing in this plugin.
     */
    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void switchUser() {
    }

    @Override
    public void pay(String orderNo, Goods goods) {
    }

    @Override
    public void fps(int fps) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void onDestroy() {
        MbiCenter.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        MbiCenter.getInstance().onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    /**
     * Does not call super.onAppCreate(), so whatever the base class does for this event does not
     * run for this plugin.
     */
    @Override
    protected void onAppCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
        MbiCenter.getInstance().onStop();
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
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void gameStarted() {
    }

    @Override
    public void tokenVerify(boolean verifySuccess) {
    }

    @Override
    public void replaceOrder() {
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

    /**
     * The event has no data of its own.
     */
    @Override
    public void gameEvent(String name) {
        // The base class handles the event first; MbiCenter then receives the same name.
        super.gameEvent(name);
        MbiCenter.getInstance().gameEvent(name, null);
    }

    @Override
    public void serviceCenter() {

    }

    @Override
    public void userCenter() {

    }


}
