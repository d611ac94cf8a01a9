/*
 * Checks what the app core sets up at start. This covers config values read from assets, the
 * plugin list in the dispatcher, skipping setup in a secondary process, and the order in which
 * activity callbacks reach a plugin. Most tests use the application Robolectric creates for each
 * test, so config and dispatcher are read through PlatformGame and Sdk without extra setup.
 */
package com.ixraro.mgp.sdk.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.Sdk;
import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.tencent.tmgp.tstl.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void appStartLoadsConfigAndPlugins() throws Exception {
        assertEquals("4001001", PlatformGame.config().cmbiChannelId());
        // The secret is readable from the param, but its toString must not contain it.
        assertEquals("9fa83de3236bbda6", Sdk.config().getParam().getAppSecret());
        assertFalse(Sdk.config().getParam().toString().contains("9fa83de3236bbda6"));
        assertEquals(true, Sdk.config().getSdkConfig().isSwitchUser());
        PluginDispatcher d = Sdk.dispatcher();
        List<String> names = new ArrayList<>();
        // Reads the dispatcher's private plugin list by reflection and compares the names in list
        // order.
        for (Object b : (List<?>) Sdk.field(d, "mAbstractBases")) names.add(((AbstractBase) b).name());
        assertEquals(Arrays.asList("ChannelImpl", "CmbiPlugin", "BuglyPlugin"), names);
        assertNotNull(d.getCmbiPlugin());
        assertEquals(Sdk.config(), d.getChannel().getConfig());
    }

    @Test
    public void otherProcessIsNotInitialised() {
        Application app = RuntimeEnvironment.getApplication();
        // The only running process reported is the package name plus ":push". With that,
        // onAppCreate leaves both interfaces null.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", 0, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        Core core = new Core();
        core.attachBaseContext(app);
        core.onAppCreate(app);
        assertNull(core.getGameInterface());
        assertNull(core.getConfigInterface());
    }

    @Test
    public void missingConfigAssetLeavesTheParamUnset() {
        // The wrapper returns the system asset manager instead of the app's, so the config asset
        // isn't found and the param stays null.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        assertNull(new PlatformConfig(noAssets).getAppKParam());
    }

    @Test
    public void activityCallbacksReachEveryPluginInOrder() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(GameActivity.class, MainActivity.class)) {
            // A new recorder for each activity class, so each list holds only that activity's
            // calls.
            Sdk.Recorder r = Sdk.record();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            Activity a = c.get();
            // The channel's activity is the one just created, checked for both classes in turn.
            assertEquals(a, Sdk.dispatcher().getChannel().getActivity());
            Bundle state = new Bundle();
            // The expected list below shows each step of this chain reaching the recorder in the
            // same order.
            c.saveInstanceState(state).pause().stop().restart().resume();
            c.restoreInstanceState(state).newIntent(new Intent("again"));
            a.startActivityForResult(new Intent("pick"), 7);
            // RESULT_OK is -1, which is why the list expects "onActivityResult 7 -1".
            shadowOf(a).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
            a.onConfigurationChanged(new Configuration());
            c.pause().stop().destroy();
            assertEquals(cls.getName(), Arrays.asList("onCreate " + cls.getSimpleName(), "onStart", "onResume",
                    "onSaveInstanceState", "onPause", "onStop", "onRestart", "onStart", "onResume",
                    "onRestoreInstanceState", "onNewIntent again", "onActivityResult 7 -1",
                    "onConfigurationChanged", "onPause", "onStop", "onDestroy"), r.calls);
        }
    }
}
