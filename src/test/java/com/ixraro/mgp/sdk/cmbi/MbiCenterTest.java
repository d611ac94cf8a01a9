/*
 * Robolectric tests of the analytics SDK reached through MbiCenter. Each test drives calls on the
 * shared Mbiable or the platform bridges, then checks tab-separated lines in named .log files
 * under the configured log folder, or what the stub upload server received. Helpers use reflection
 * to reach private fields for the log folder, the upload task and the plugin dispatcher.
 * freshUploadTask() points UPLOAD_URL_KEY at a newly started stub server and rebuilds the upload
 * task; tearDown() clears both. Writes appear asynchronously, so await() polls for up to about ten
 * seconds.
 */
package com.ixraro.mgp.sdk.cmbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.cmbi.interfaces.Mbiable;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiServerDateUtils;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.Sdk;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.tencent.tmgp.tstl.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.mbi.MbiUploadServer;

@RunWith(RobolectricTestRunner.class)
public class MbiCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Mbiable mbi = MbiCenter.getInstance();
    /**
     * Set only by freshUploadTask(); tests that use a server stop it here or null it themselves.
     */
    private MbiUploadServer server;

    @After
    public void tearDown() {
        // The next test starts without an upload URL unless it sets one again.
        System.clearProperty(UploadTask.UPLOAD_URL_KEY);
        if (server != null) server.stop();
    }

    @Test
    public void startWritesActiveOnlyOnFirstStartOfInstall() throws Exception {
        mbi.start(); // the platform's init at app start is the install's first
        assertEquals(1, await("start.log", 1).size());
        assertEquals(1, lines("active.log").size());
        // A second init with another device id acts as the next launch: start.log gains a line
        // while active.log stays at one.
        init("dev-2"); // next launch
        mbi.start();
        assertEquals(2, await("start.log", 2).size());
        assertEquals(1, lines("active.log").size());
    }

    @Test
    public void emptyFieldsAreWrittenAsZero() throws Exception {
        init("dev-1");
        mbi.login("", 5, null);
        // The empty user id and the null name are both written as 0, while level 5 is kept.
        assertTrue(last("login.log").endsWith("\t0\t5\t0"));
    }

    @Test
    public void deviceIdPersistsAcrossSecondInit() throws Exception {
        String first = mbi.getDeviceId();
        Object upload = get(MbiImpl.getInstance(), "uploadTask");
        init("another-id");
        assertEquals(first, mbi.getDeviceId());
        // The task center still holds the upload task MbiImpl had before the re-init, so a second
        // init replaces neither the id nor the task.
        assertSame(upload, get(get(MbiImpl.getInstance(), "mbiTaskCenter"), "uploadTask"));
        mbi.registerBtn();
        assertTrue(last("registerbut.log").contains("\t" + first + "\t"));
        // A new appkey on each run gives an install with no stored id; the null first init leaves
        // it unset, so the second init's "dev-3" becomes the id.
        String appkey = "fresh" + System.nanoTime(); // an install with no device id yet
        MbiCenter.init(app, true, appkey, "4001001", "1.0", "2.0", null);
        MbiCenter.init(app, true, appkey, "4001001", "1.0", "2.0", "dev-3");
        assertEquals("dev-3", mbi.getDeviceId());
    }

    @Test
    public void platformForwardsToMbiThroughCmbiPlugin() throws Exception {
        Sdk.start();
        GameBridge.initSDK();
        assertEquals(400, Sdk.result().getInt("state_code"));
        assertEquals(1, await("start.log", 1).size());
        assertEquals(1, lines("active.log").size());
        ChannelHandle.getHandle().registerBtnLog();
        ChannelHandle.getHandle().registerLog("pu1");
        // A null object reads PlatformGame's static field "core", whose dispatcher holds the
        // CmbiPlugin.
        CmbiPlugin plugin = ((PluginDispatcher) get(get(null, PlatformGame.class, "core"), "mDispatcher")).getCmbiPlugin();
        plugin.loginBtnLog();
        plugin.loginLog("pu1", 7, "nick");
        plugin.payBtnLog(6, "tx2", 30, "card");
        assertTrue(last("register.log").endsWith("\tpu1"));
        assertEquals(1, await("registerbut.log", 1).size());
        assertEquals(1, await("loginbut.log", 1).size());
        assertTrue(last("login.log").endsWith("\tpu1\t7\tnick"));
        assertTrue(last("rechargebut.log").endsWith("\t6\ttx2\t30\tcard"));
    }

    @Test
    public void uploadWritesOnlineSendsAndDeletesFilesAndTakesServerDate() throws Exception {
        UploadTask upload = freshUploadTask();
        mbi.login("u9", 12, "role9");
        await("login.log", 1);
        MbiServerDateUtils dates = MbiServerDateUtils.getInstance(app);
        // A server date of 0 is far from now; after the upload run it must lie within 5 seconds of
        // the local clock.
        dates.updateServerDate(0); // a clock far off
        upload.run();
        // The upload run itself writes online.log, carrying the level and role name of the last
        // login.
        assertTrue(server.received("online.log").get(0).trim().endsWith("\t12\trole9"));
        assertTrue(server.received("login.log").get(0).contains("\tu9\t12\trole9"));
        assertFalse(new File(dir(), "login.log").exists());
        assertFalse(new File(dir(), "online.log").exists());
        assertTrue(Math.abs(dates.getServerDate() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void uploadKeepsFilesTheServerDidNotAccept() throws Exception {
        UploadTask upload = freshUploadTask();
        // With no server the upload fails; the event file is kept and the online.log written by
        // the run stays, with one line.
        server.stop();
        server = null;
        mbi.gameEvent("e", "d");
        await("gameevent.log", 1);
        upload.run();
        assertTrue(new File(dir(), "gameevent.log").exists());
        assertEquals(1, lines("online.log").size());
    }

    @Test
    public void activityStopStopsUploadsUntilResume() throws Exception {
        UploadTask upload = freshUploadTask();
        // After pause and stop the upload run writes and sends nothing; only after restart and
        // resume does one online line reach the server.
        ActivityController<MainActivity> activity = Sdk.start().pause().stop();
        upload.run();
        assertTrue(lines("online.log").isEmpty());
        assertTrue(server.received("online.log").isEmpty());
        activity.restart().resume();
        upload.run();
        assertEquals(1, server.received("online.log").size());
    }

    @Test
    public void activityDestroyDropsLaterGameEvents() throws Exception {
        ActivityController<MainActivity> activity = Sdk.start();
        GameBridge.gameEvent("before");
        activity.pause().stop().destroy();
        GameBridge.gameEvent("after");
        await("gameevent.log", 1);
        // Gives a late write 300 ms to appear before checking that the event after destroy added
        // no line.
        Thread.sleep(300);
        assertEquals(1, lines("gameevent.log").size());
        assertTrue(last("gameevent.log").endsWith("\tbefore\t0"));
    }

    /** The upload task is made once per process; bind a new one to this test's config. */
    private UploadTask freshUploadTask() throws Exception {
        server = MbiUploadServer.start();
        System.setProperty(UploadTask.UPLOAD_URL_KEY, server.url());
        // Nulling the field makes the next init build a new upload task after the URL property is
        // set.
        Field f = MbiImpl.class.getDeclaredField("uploadTask");
        f.setAccessible(true);
        f.set(MbiImpl.getInstance(), null);
        init("dev-1");
        return (UploadTask) get(MbiImpl.getInstance(), "uploadTask");
    }

    private void init(String deviceId) {
        // Every test shares appkey "100001", so they all see the same install state.
        MbiCenter.init(app, true, "100001", "4001001", "1.0", "2.0", deviceId);
    }

    private File dir() throws Exception {
        return ((MbiConfig) get(MbiImpl.getInstance(), "mbiConfig")).getMbiLogDir();
    }

    private List<String> lines(String name) throws Exception {
        File f = new File(dir(), name);
        // A missing file counts as no lines.
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    private List<String> await(String name, int n) throws Exception {
        // Up to 100 tries 100 ms apart; returns what is there even if fewer than n lines arrived,
        // so the caller's assertion fails with the count.
        for (int i = 0; i < 100 && lines(name).size() < n; i++) Thread.sleep(100);
        return lines(name);
    }

    private String last(String name) throws Exception {
        List<String> l = await(name, 1);
        // Fails the test with an assertion instead of an index error when the file stays empty.
        assertNotEquals(0, l.size());
        return l.get(l.size() - 1);
    }

    private static Object get(Object o, String name) throws Exception {
        // Looks up declared fields of the runtime class only, so o must be non-null and inherited
        // fields are not found.
        return get(o, o.getClass(), name);
    }

    private static Object get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
