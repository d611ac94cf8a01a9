/*
 * The single implementation behind MbiCenter. init must run before any other call, because every
 * other method dereferences mbiTaskCenter or mbiConfig. Each event method wraps its arguments in a
 * task and queues it, so the file writes happen off the caller's thread in call order. onResume
 * and onStop switch the shared UploadTask on and off. onDestroy shuts the center down, and later
 * calls are dropped until init is called again.
 */
package com.ixraro.mgp.sdk.cmbi.impl;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.core.MbiTaskCenter;
import com.ixraro.mgp.sdk.cmbi.interfaces.Mbiable;
import com.ixraro.mgp.sdk.cmbi.task.EventTask;
import com.ixraro.mgp.sdk.cmbi.task.LoginTask;
import com.ixraro.mgp.sdk.cmbi.task.PayBtnTask;
import com.ixraro.mgp.sdk.cmbi.task.RegisterTask;
import com.ixraro.mgp.sdk.cmbi.task.StartTask;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;

/**
 * MBI接口的逻辑实现类，对接时请调用MbiCenter类，具体接口说明请参照Mbiable
 */
public class MbiImpl implements Mbiable {
    private static final MbiImpl MBI = new MbiImpl();
    private Context context;
    private MbiConfig mbiConfig;
    private UploadTask uploadTask;
    private MbiTaskCenter mbiTaskCenter;

    /**
     * 获取MBI接口实例
     *
     * @return MBI接口实例
     */
    public static MbiImpl getInstance() {
        return MBI;
    }

    /**
     * Each call builds a new MbiConfig and MbiTaskCenter and shuts the previous center down.
     * uploadTask is created only on the first call and stays bound to the first config; each new
     * center gets it.
     */
    @Override
    public void init(Context context, String appkey, String cmbiId, String gameVersionName, String sdkVersionName, String deviceId) {
        this.context = context;
        mbiConfig = new MbiConfig(context, appkey, cmbiId, gameVersionName, sdkVersionName, deviceId);
        if (mbiTaskCenter != null) {
            mbiTaskCenter.shutdown();
        }
        mbiTaskCenter = new MbiTaskCenter();
        if (uploadTask == null) {
            uploadTask = new UploadTask(context, mbiConfig);
        }
        mbiTaskCenter.setUploadTask(uploadTask);
    }

    @Override
    public void start() {
        mbiTaskCenter.execute(new StartTask(context, mbiConfig));
    }

    @Override
    public void login(String userId, int serverId, String roleId) {
        // Besides logging the login, this passes the server and role to the upload task so that
        // later uploads carry them.
        mbiTaskCenter.execute(new LoginTask(context, mbiConfig, false, userId, serverId, roleId));
        if (uploadTask != null) {
            uploadTask.updateInfo(serverId, roleId);
        }
    }



    @Override
    public void loginBtn() {
        // The button variant logs with no user, server 0 and no role.
        mbiTaskCenter.execute(new LoginTask(context, mbiConfig, true, null, 0, null));
    }

    @Override
    public void gameEvent(String event, String data) {
        mbiTaskCenter.execute(new EventTask(context, mbiConfig, event, data));
    }

    @Override
    public void payBtn(int roleLevel, String txNumber, int pamentMoney, String payType) {
        mbiTaskCenter.execute(new PayBtnTask(context, mbiConfig, roleLevel, txNumber, pamentMoney, payType));
    }

    @Override
    public void registerBtn() {
        // The true flag selects the registration-button log, which carries no user ID.
        mbiTaskCenter.execute(new RegisterTask(context, mbiConfig, true, null));
    }

    @Override
    public void register(String userId) {
        mbiTaskCenter.execute(new RegisterTask(context, mbiConfig, false, userId));
    }

    @Override
    public void onResume() {
        if (uploadTask != null) {
            uploadTask.setEnable(true);
        }
    }

    @Override
    public void onStop() {
        if (uploadTask != null) {
            uploadTask.setEnable(false);
        }
    }

    @Override
    public void onDestroy() {
        mbiTaskCenter.shutdown();
    }

    @Override
    public String getDeviceId() {
        // This throws a NullPointerException if init has not been called, because mbiConfig is
        // still null.
        return mbiConfig.getDeviceInfo().getDeviceId();
    }

    public void init(Context context, String appkey, String cmbiId, String gameVersionName, String sdkVersionName) {}
}
