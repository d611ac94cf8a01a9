/*
 * Drives the game's activity under Robolectric and reads back the messages sent to Unity, which
 * appear as log lines under the UnitySendMessage tag. start resets the gateway and billing stubs,
 * builds the activity, and marks how many lines already exist. await, result and rest then read
 * only lines after that mark, so each awaited line is returned once. Reflection helpers reach the
 * game's private dispatcher, config and gameInfo fields. record adds a Recorder plugin that logs
 * each lifecycle and game call it receives.
 */
package com.ixraro.mgp.sdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.tencent.tmgp.tstl.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import googlePlayCustom.GoogleBillingPayment;

import stubs.gateway.GatewayServer;

/** Test helper: starts the game's activity and reads what Unity received (UnitySendMessage lines). */
public final class Sdk {
    /**
     * Index of the first log line not yet consumed. await moves it forward, and start sets it past
     * every line logged during setup.
     */
    private static int seen;

    public static ActivityController<MainActivity> start() {
        GatewayServer.start();
        // Sets the gateway stub's update values to 0 and null before the activity is built, so
        // startup sees those values.
        GatewayServer.setUpdate(0, null);
        GoogleBillingPayment.setPaid(false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lines logged while the activity was set up count as seen, so later awaits only look at
        // what follows.
        seen = lines().size();
        return c;
    }

    public static List<String> lines() {
        List<String> out = new ArrayList<>();
        // Rebuilt from the shadow log on every call, so it always holds the full history,
        // including lines before the mark.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) out.add(item.msg);
        return out;
    }

    /** Waits (up to 10 s, running the main looper) for the next line starting with prefix; returns the rest. */
    public static String await(String prefix) throws InterruptedException {
        // Each round first idles the main looper so posted work can log its lines, then sleeps 20
        // ms before the next round.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> l = lines();
            // Scans from the mark only. Non-matching lines before a match end up behind the new
            // mark, so a later await can't find them.
            for (int i = seen; i < l.size(); i++) {
                if (l.get(i).startsWith(prefix)) {
                    seen = i + 1;
                    return l.get(i).substring(prefix.length());
                }
            }
            // The error lists every line logged so far, not only unread ones.
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + prefix + " in " + l);
        }
    }

    /** The next GameBridge result (cysdk_cb_obj.onCommonResult). */
    public static JSONObject result() throws Exception {
        // The text after the prefix must be a JSON object; any other payload makes the constructor
        // throw.
        return new JSONObject(await("cysdk_cb_obj.onCommonResult: "));
    }

    /** Lines after the last awaited one, once the main looper ran out of work. */
    public static List<String> rest() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = lines();
        // Returns a view over the list from lines() and leaves the mark unchanged, so a later
        // await can still find these lines.
        return l.subList(seen, l.size());
    }

    public static Object field(Object o, String name) throws Exception {
        // Looks the field up only on the object's own class, so a field declared in a superclass
        // is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static PluginDispatcher dispatcher() throws Exception {
        return (PluginDispatcher) field(PlatformGame.game(), "dispatcher");
    }

    public static PlatformConfig config() throws Exception {
        return (PlatformConfig) field(PlatformGame.game(), "config");
    }

    /** Adds a plugin that records the calls it gets, with the GameInfo it sees. */
    public static Recorder record() throws Exception {
        Recorder r = new Recorder();
        // The plugin is set up with the application, the current config and the game's GameInfo
        // before the dispatcher gets it.
        r.onAppCreate(RuntimeEnvironment.getApplication(), config(), (GameInfo) field(PlatformGame.game(), "gameInfo"));
        dispatcher().addPlugin(r);
        return r;
    }

    public static class Recorder extends AbstractPlugin {
        /**
         * Calls in arrival order, each as the callback name followed by its values separated by
         * spaces, for example "onActivityResult 7 -1".
         */
        public final List<String> calls = new ArrayList<>();

        private void add(String s) {
            calls.add(s);
        }

        @Override protected void onCreate(Bundle b) { add("onCreate " + getActivity().getClass().getSimpleName()); }
        @Override public void onStart() { add("onStart"); }
        @Override public void onRestart() { add("onRestart"); }
        @Override public void onResume() { add("onResume"); }
        @Override public void onPause() { add("onPause"); }
        @Override public void onStop() { add("onStop"); }
        @Override public void onDestroy() { add("onDestroy"); }
        @Override public void onNewIntent(android.content.Intent i) { add("onNewIntent " + i.getAction()); }
        @Override public void onActivityResult(int req, int res, android.content.Intent d) { add("onActivityResult " + req + " " + res); }
        @Override public void onConfigurationChanged(android.content.res.Configuration c) { add("onConfigurationChanged"); }
        @Override public void onSaveInstanceState(Bundle b) { add("onSaveInstanceState"); }
        @Override public void onRestoreInstanceState(Bundle b) { add("onRestoreInstanceState"); }
        @Override public void tokenVerify(boolean ok) {
            GameInfo g = getGameInfo();
            add("tokenVerify " + ok + " " + g.getGameUid() + " " + g.getChannelOid() + " " + g.getToken());
        }
        @Override public void enterServer() { add("enterServer " + getGameInfo().getServerId() + " " + getGameInfo().getServerName()); }
        @Override public void gameStarted() {
            GameInfo g = getGameInfo();
            add("gameStarted " + g.getRoleId() + " " + g.getRoleName() + " " + g.getRoleLevel() + " " + g.getPartyName()
                    + " " + g.getBalance() + " " + g.getVipLevel() + " " + g.getRoleCreateTime());
        }
        @Override public void roleCreate() {
            GameInfo g = getGameInfo();
            add("roleCreate " + g.getRoleId() + " " + g.getRoleName() + " " + g.getRoleLevel() + " " + g.getRoleCreateTime());
        }
        @Override public void roleUpgrade() { add("roleUpgrade " + getGameInfo().getRoleLevel()); }
        @Override public void gameEvent(String e) { add("gameEvent " + e); }
        @Override public void fps(int fps) { add("fps " + fps); }
        @Override public void replaceOrder() { add("replaceOrder"); }
    }
}
