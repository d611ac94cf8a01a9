/*
 * Sends Android lifecycle callbacks and game SDK calls from one host-facing object to one shared
 * list of plugin objects. The constructor loads the reinforce plugin and the channel
 * implementation by class name; if one fails, the error is logged, it stays out of the list, and
 * its getter may return null. The host must call onAppCreate before the activity callbacks,
 * because that is where CmbiPlugin and BuglyPlugin join the list. onCreate stores the current
 * activity for getActivity, while killGame uses the channel's activity instead.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.plugin.BuglyPlugin;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each host lifecycle or SDK call out to every registered AbstractBase in list order: the
 * reinforce plugin, then the channel, then plugins from addPlugin, then CmbiPlugin and BuglyPlugin
 * once onAppCreate has run. No loop catches exceptions, so a plugin that throws stops the later ones
 * from getting that call.
 */
public class PluginDispatcher {

    /**
     * List order is call order for every forwarding method. No method copies the list before
     * looping, so calling addPlugin from inside a forwarded call on the same thread would make the
     * ArrayList iterator throw ConcurrentModificationException.
     */
    private List<AbstractBase> mAbstractBases = new ArrayList<>();

    /**
     * Stays null if the class cannot be found or created. It can also be non-null without being in
     * the list, if attachBaseContext throws in the constructor.
     */
    private AbstractReinforcePlugin mReinforcePlugin;
    private CmbiPlugin mCmbiPlugin;
    /**
     * Null when the channel class fails to load or is not an AbstractChannel. killGame depends on
     * it.
     */
    private AbstractChannel mChannel;

    /**
     * Null until the first onCreate and replaced on each later one.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public PluginDispatcher(Context context) {
        try {
            // Class.newInstance needs a public no-argument constructor. The catch covers a missing
            // class, a failed cast and any exception the constructor or attachBaseContext throws.
            mReinforcePlugin = (AbstractReinforcePlugin) Class.forName("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin").newInstance();
            mReinforcePlugin.attachBaseContext(context);
            // Added only after attachBaseContext returns, so a plugin whose attach throws never
            // receives a forwarded call.
            mAbstractBases.add(mReinforcePlugin);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.ee( "Not Init Reinforce Plugin");
        }
        try {
            // As above, a failed load leaves the list without a channel, and calls skip straight
            // from the reinforce plugin to the added plugins.
            mChannel = (AbstractChannel) Class.forName("com.ixraro.mgp.sdk.platform.channel.ChannelImpl").newInstance();
            mAbstractBases.add(mChannel);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.e("Platform实例化失败");
        }
    }

    /**
     * Nothing checks for null or duplicates. A plugin added twice gets every call twice, and a
     * null entry makes the next forwarding loop throw. Plugins added before onAppCreate come
     * before CmbiPlugin and BuglyPlugin; later ones come after.
     */
    public void addPlugin(AbstractBase plugin) {
        mAbstractBases.add(plugin);
    }

    public AbstractChannel getChannel() {
        return mChannel;
    }

    public AbstractReinforcePlugin getReinforcePlugin() {
        return mReinforcePlugin;
    }

    public CmbiPlugin getCmbiPlugin() {
        return mCmbiPlugin;
    }

    /**
     * Does nothing when the reinforce plugin did not load. Otherwise it passes the context to the
     * same instance that already got one in the constructor.
     */
    public void attachBaseContext(Context baseContext) {
        if (mReinforcePlugin != null) {
            mReinforcePlugin.attachBaseContext(baseContext);
        }
    }


    public void onAppCreate(Application application, PlatformConfig platformConfig, GameInfo gameInfo) {

        // The null check creates CmbiPlugin only once, however often onAppCreate runs.
        if (mCmbiPlugin == null) {
            mCmbiPlugin = new CmbiPlugin(application, platformConfig);
            mAbstractBases.add(mCmbiPlugin);
        }
        // This line has no guard. Two calls to onAppCreate leave two BuglyPlugin entries, and the
        // second call runs onAppCreate again on every entry already in the list.
        mAbstractBases.add(new BuglyPlugin());
        // Example: with reinforce, channel and one added plugin loaded, the list holds five
        // entries (reinforce, channel, added, Cmbi, Bugly), and each one gets onAppCreate in that
        // order.
        for (AbstractBase bases : mAbstractBases) {
            bases.onAppCreate(application, platformConfig, gameInfo);
            PlatformLog.d("onAppCreate:" + bases.name());
        }
    }

    public void onTerminate() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onTerminate();
            PlatformLog.dd("onTerminate:" + bases.name());
        }
    }

    public void onStart() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onStart();
            PlatformLog.d("onStart:" + bases.name());
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {

        // The field is set before the loop, so getActivity already returns this activity while the
        // plugins handle onCreate.
        this.activity = activity;
        for (AbstractBase bases : mAbstractBases) {
            bases.onCreate(activity, savedInstanceState);
            PlatformLog.d("onCreate:" + bases.name());
        }
    }

    public void onRestart() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onRestart();
            PlatformLog.d("onRestart:" + bases.name());
        }
    }

    public void onResume() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onResume();
            PlatformLog.d("onResume:" + bases.name());
        }
    }

    public void onPause() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onPause();
            PlatformLog.d("onPause:" + bases.name());
        }
    }

    public void onStop() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onStop();
            PlatformLog.d("onStop:" + bases.name());
        }
    }

    public void onDestroy() {
        for (AbstractBase bases : mAbstractBases) {
            bases.onDestroy();
            PlatformLog.d("onDestroy:" + bases.name());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractBase bases : mAbstractBases) {
            bases.onActivityResult(requestCode, resultCode, data);
            PlatformLog.d("onActivityResult:" + bases.name());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (AbstractBase bases : mAbstractBases) {
            bases.onConfigurationChanged(newConfig);
            PlatformLog.d("onConfigurationChanged:" + bases.name());
        }
    }

    public void onNewIntent(Intent intent) {
        for (AbstractBase bases : mAbstractBases) {
            bases.onNewIntent(intent);
            PlatformLog.d("onNewIntent:" + bases.name());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (AbstractBase bases : mAbstractBases) {
            bases.onSaveInstanceState(outState);
            PlatformLog.d("onSaveInstanceState:" + bases.name());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (AbstractBase bases : mAbstractBases) {
            bases.onRestoreInstanceState(savedInstanceState);
            PlatformLog.d("onRestoreInstanceState:" + bases.name());
        }
    }

    /**
     * Every entry gets login, not just the channel, so each plugin decides for itself whether to
     * act on it.
     */
    public void login() {


        for (AbstractBase bases : mAbstractBases) {
            bases.login();
            PlatformLog.d("login:" + bases.name());
        }
    }

    public void showBindingView() {
        for (AbstractBase bases : mAbstractBases) {
            bases.showBindingView();
            // The log tag here is "authention", not the method name.
            PlatformLog.d("authention:" + bases.name());
        }
    }

    public void isAuthention() {
        for (AbstractBase bases : mAbstractBases) {
            bases.isAuthention();
            PlatformLog.d("isAuthention:" + bases.name());
        }
    }

    public void otherVerify(boolean isAuth, String cyid, String cytoken) {
        for (AbstractBase bases : mAbstractBases) {
            bases.otherVerify(isAuth, cyid, cytoken);
            // Logged under the isAuthention tag, so these lines mix with the ones from
            // isAuthention in the log.
            PlatformLog.d("isAuthention:" + bases.name());
        }
    }

    public void tokenVerify(boolean isAuth) {
        for (AbstractBase bases : mAbstractBases) {
            bases.tokenVerify(isAuth);
            PlatformLog.d("tokenVerify:" + bases.name());
        }
    }

    public void enterServer() {
        for (AbstractBase bases : mAbstractBases) {
            bases.enterServer();
            PlatformLog.d("enterServer:" + bases.name());
        }
    }

    public void gameStarted() {
        for (AbstractBase bases : mAbstractBases) {
            bases.gameStarted();
            PlatformLog.d("gameStarted:" + bases.name());
        }
    }

    /**
     * The same order id and goods object go to every entry in turn. Any change one plugin makes to
     * goods is seen by the plugins after it.
     */
    public void pay(String orderId, Goods goods) {
        for (AbstractBase bases : mAbstractBases) {
            bases.pay(orderId, goods);
            PlatformLog.d("pay:" + bases.name());
        }
    }

    public void logout() {

        for (AbstractBase bases : mAbstractBases) {
            bases.logout();
            PlatformLog.d("logout:" + bases.name());
        }
    }

    public void exit() {
        for (AbstractBase bases : mAbstractBases) {
            bases.exit();
            PlatformLog.d("exit:" + bases.name());
        }
    }

    public void switchUser() {
        for (AbstractBase bases : mAbstractBases) {
            bases.switchUser();
            PlatformLog.d("switchUser:" + bases.name());
        }
    }

    public void userCenter() {
        for (AbstractBase bases : mAbstractBases) {
            bases.userCenter();
            PlatformLog.d("userCenter:" + bases.name());
        }
    }

    public void serviceCenter() {
        for (AbstractBase bases : mAbstractBases) {
            bases.serviceCenter();
            PlatformLog.d("serviceCenter:" + bases.name());
        }
    }

    public void roleUpgrade() {
        for (AbstractBase bases : mAbstractBases) {
            bases.roleUpgrade();
            PlatformLog.d("roleUpgrade:" + bases.name());
        }
    }

    public void roleCreate() {
        for (AbstractBase bases : mAbstractBases) {
            bases.roleCreate();
            PlatformLog.d("roleCreate:" + bases.name());
        }
    }

    public void replaceOrder() {
        for (AbstractBase bases : mAbstractBases) {
            bases.replaceOrder();
            PlatformLog.d("replaceOrder:" + bases.name());
        }
    }

    /**
     * Forwarded and logged once per entry on every call, so five entries give five log lines per
     * fps report.
     */
    public void fps(int fps) {
        for (AbstractBase bases : mAbstractBases) {
            bases.fps(fps);
            PlatformLog.d("fps:" + bases.name());
        }
    }

    public void gameEventLog(String data) {
        for (AbstractBase bases : mAbstractBases) {
            // The plugin method is gameEvent; only the dispatcher name and log tag say
            // gameEventLog.
            bases.gameEvent(data);
            PlatformLog.d("gameEventLog:" + bases.name());
        }
    }

    public void killGame() {
        // Unlike the other methods, this one skips the list. It finishes the activity returned by
        // the channel, not the field set in onCreate, and no plugin is told. It needs the channel
        // to have loaded.
        mChannel.getActivity().finish();
    }

    /**
     * All five strings reach every entry unchanged. The sharePlatform value is not checked here,
     * so choosing a target platform is left to each plugin.
     */
    public void share(String sharePlatform, String content, String title, String shareUrl, String imageUrl) {
        for (AbstractBase bases : mAbstractBases) {
            bases.share(sharePlatform, content, title, shareUrl, imageUrl);
            PlatformLog.d("Share:" + bases.name());
        }
    }

    public void fbInvite(String content, String ids) {
        for (AbstractBase bases : mAbstractBases) {
            bases.fbInvite(content, ids);
            PlatformLog.d("fbInvite:" + bases.name());
        }
    }

    /**
     * The type and count are passed through without checks. A zero or negative number reaches
     * every plugin as given.
     */
    public void getFriends(String type, int number) {
        for (AbstractBase bases : mAbstractBases) {
            bases.getFriends(type, number);
            PlatformLog.d("getFriends:" + bases.name());
        }
    }

    /**
     * Every entry gets the same Bitmap reference. The dispatcher neither copies nor recycles it,
     * so the caller must keep it valid until the loop returns.
     */
    public void sharePicture(String sharePlatform, Bitmap bitmap) {
        for (AbstractBase bases : mAbstractBases) {
            bases.sharePicture(sharePlatform, bitmap);
            PlatformLog.d("sharePicture:" + bases.name());
        }
    }

}
