/*
 * These tests cover the in-game update flow. startGame makes the gateway stub advertise an update
 * of a given level with a random package, launches the activity, registers a result callback and
 * calls initSDK, which leads either to a notice dialog or straight to channel init. Tests then
 * click views found by ResourcesUtil ids and switch the shadow connectivity state to steer between
 * the net-error, Wi-Fi notice and download dialogs. FreshDownloader.await waits for dialogs,
 * install intents or database state. tearDown clears the advertised update so the next test starts
 * with no update.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.FreshDownloader;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.manager.DownloadServiceManager;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;
import com.tencent.tmgp.tstl.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stubs.gateway.GatewayServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Collects every string sent to the SDK callback. Level zero expects the channel-init result
     * here, while a forced update expects the list to stay empty.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private MainActivity activity;
    private byte[] pkg;

    @Before
    public void setUp() throws Exception {
        FreshDownloader.reset(1L << 32);
        GatewayServer.start();
    }

    @After
    public void noUpdate() {
        GatewayServer.setUpdate(0, null);
    }

    private void startGame(int level, int size) throws Exception {
        pkg = new byte[size];
        // A fixed seed makes the package bytes the same on every run. The downloaded file is later
        // compared with them byte for byte.
        new Random(3).nextBytes(pkg);
        GatewayServer.setUpdate(level, pkg);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBridge.setCallback(new OnResultCallback() {
            public void onResult(String result) { results.add(result); }
        });
        GameBridge.initSDK();
    }

    /**
     * Only the latest dialog counts, so a dialog still showing underneath does not end the wait.
     * The method returns the dialog the condition matched.
     */
    private Dialog await(final Class<?> type) throws Exception {
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        // Runs the work the click posted to the main looper before the test asserts on the next
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    /**
     * A negative type removes the active network. Any other value installs a connected network of
     * that ConnectivityManager type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private File packageFile() {
        String url = UpdateSpUtil.getAppDownLoadUrl(activity);
        // The package lands in CYMGDownloads under external storage, named after the last path
        // segment of the stored download URL; a URL ending in /game.apk gives
        // CYMGDownloads/game.apk.
        return new File(Environment.getExternalStorageDirectory(), "CYMGDownloads/" + url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * Waits until some activity has been started and then takes it, so a second call will not see
     * the same intent again.
     */
    private Intent awaitInstall() throws Exception {
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(activity).peekNextStartedActivity() != null; }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void levelOneNoticeShowsSizeAndNowFollowsTheNetwork() throws Exception {
        startGame(1, 2 * 1024 * 1024);
        Dialog notice = await(CYMGUpdateNoForceNoticeDialog.class);
        // 2 × 1024 × 1024 bytes must render as "(2.00MB)". The text is passed as the assertion
        // message so that a failure shows what was displayed.
        assertTrue(text(notice, "update_update_not_force_desc_tv"), text(notice, "update_update_not_force_desc_tv").endsWith("(2.00MB)"));
        // With no active network, pressing "now" closes the notice and opens the net-error dialog.
        network(-1);
        click(notice, "update_update_no_force_immediately_btn_ll");
        assertFalse(notice.isShowing());
        await(CYMGUpdateNetErrorDialog.class);
        // Returns from the net-error dialog to the notice, so the same button can be tried again
        // on a mobile network.
        Update.getInstance().change2UpdateDialog();
        notice = await(CYMGUpdateNoForceNoticeDialog.class);
        // On mobile data the same button opens the Wi-Fi notice instead of starting the download.
        network(ConnectivityManager.TYPE_MOBILE);
        click(notice, "update_update_no_force_immediately_btn_ll");
        await(CYMGUpdateWifiNoticeDialog.class);
    }

    @Test
    public void nowOnWifiDownloadsShowsProgressMarksCompleteAndInstalls() throws Exception {
        startGame(1, 200 * 1024);
        Dialog notice = await(CYMGUpdateNoForceNoticeDialog.class);
        network(ConnectivityManager.TYPE_WIFI);
        click(notice, "update_update_no_force_immediately_btn_ll");
        Dialog download = await(CYMGUpdateDownloadDialog.class);
        Intent install = awaitInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded package file, whose bytes must match the
        // advertised package exactly.
        assertEquals(packageFile().getPath(), install.getData().getPath());
        assertArrayEquals(pkg, Files.readAllBytes(packageFile().toPath()));
        assertTrue(UpdateSpUtil.isDownloadCompleted(activity));
        assertEquals("100%", text(download, "update_update_download_percent_tv"));
        // 200 × 1024 bytes is shown as 200.00KB on both sides once the download is complete.
        assertEquals("200.00KB/200.00KB", text(download, "update_update_download_progress_tv"));
    }

    @Test
    public void nextTimeIsRecordedOnceTheUpdateIsImmediateAndLaterStartGoesToDownload() throws Exception {
        startGame(1, 64 * 1024);
        // While the package is marked as not downloaded, choosing "next time" does not record a
        // cancellation.
        Update.getInstance().setDownloaded(false);
        click(await(CYMGUpdateNoForceNoticeDialog.class), "update_update_no_force_nexttime_btn_ll");
        assertFalse(UpdateSpUtil.isUpdateCanceled(activity));
        GameBridge.initSDK();
        Dialog notice = await(CYMGUpdateNoForceNoticeDialog.class);
        // Once the package is marked as downloaded, "next time" records the cancellation. The
        // following initSDK then skips the notice and goes straight to the download dialog and the
        // install.
        Update.getInstance().setDownloaded(true);
        click(notice, "update_update_no_force_nexttime_btn_ll");
        assertFalse(notice.isShowing());
        assertTrue(UpdateSpUtil.isUpdateCanceled(activity));
        GameBridge.initSDK();
        await(CYMGUpdateDownloadDialog.class);
        awaitInstall();
    }

    @Test
    public void levelTwoShowsForceNoticeWithoutChannelInitAndWifiCancelReturnsToIt() throws Exception {
        // 1536 × 1024 bytes renders as "(1.50MB)".
        startGame(2, 1536 * 1024);
        Dialog force = await(CYMGUpdateForceNoticeDialog.class);
        assertTrue(text(force, "update_update_force_desc_txt_tv").endsWith("(1.50MB)"));
        // Back does not dismiss the forced notice.
        force.onBackPressed();
        assertTrue(force.isShowing());
        // No result has reached the callback while the forced update is pending, because channel
        // init has not run.
        assertEquals("[]", results.toString());
        network(ConnectivityManager.TYPE_MOBILE);
        click(force, "update_update_force_immediately_btn_ll");
        Dialog wifi = await(CYMGUpdateWifiNoticeDialog.class);
        // Cancelling on the Wi-Fi notice returns to the forced notice without recording a
        // cancellation.
        click(wifi, "update_update_download_cancel_btn_ll");
        assertFalse(wifi.isShowing());
        await(CYMGUpdateForceNoticeDialog.class);
        assertFalse(UpdateSpUtil.isUpdateCanceled(activity));
        assertEquals("[]", results.toString());
    }

    @Test
    public void cancelBeforeThePackageSizeArrivesDownloadsNothing() throws Exception {
        startGame(1, 64 * 1024);
        Dialog notice = await(CYMGUpdateNoForceNoticeDialog.class);
        network(ConnectivityManager.TYPE_WIFI);
        // Range requests counted so far. Any download started after the dismiss would add to this
        // count.
        int requests = GatewayServer.rangeHeaders().size();
        // Clicked without idling, so the dismiss below hits the dialog shown by this click before
        // its queued follow-up work runs.
        notice.findViewById(ResourcesUtil.getId("update_update_no_force_immediately_btn_ll")).performClick();
        click(ShadowDialog.getLatestDialog(), "update_update_download_dismiss_btn_ll");
        // About one second of idling gives a download that was wrongly started time to send a
        // request or finish.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(requests, GatewayServer.rangeHeaders().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void levelZeroShowsNothingAndInitsTheChannel() throws Exception {
        startGame(0, 0);
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return !results.isEmpty(); }
        });
        // Level zero goes straight to channel init, and the first result carries state code 400.
        assertTrue(results.get(0), results.get(0).contains("\"state_code\":400"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void destroyUpdatePausesTheDownloadDialog() throws Exception {
        // A 4 MiB package keeps the download running long enough for the pause to land partway
        // through.
        startGame(1, 4 * 1024 * 1024);
        Dialog notice = await(CYMGUpdateNoForceNoticeDialog.class);
        network(ConnectivityManager.TYPE_WIFI);
        notice.findViewById(ResourcesUtil.getId("update_update_no_force_immediately_btn_ll")).performClick();
        final String url = UpdateSpUtil.getAppDownLoadUrl(activity);
        // One main-looper task at a time (idling would also run the download's progress updates
        // to its end), so the pause comes right after the download starts.
        for (long end = System.currentTimeMillis() + 15000; DownloadServiceManager.getDownloadServiceFromMap(url) == null; Thread.sleep(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroying the update pauses the download. The test then waits for the stored state to
        // become PAUSE.
        Update.getInstance().destroyUpdate();
        final DBDao dao = DBDao.getInstance(activity);
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return dao.getDownloadAppInfoByUrl(url).getDownloadStatus() == DownloadState.PAUSE; }
        });
        // Less than the whole package is stored and the temp file remains, so the download stopped
        // partway and nothing was installed.
        assertTrue(dao.getDownloadAppInfoByUrl(url).getCompeleteSize() < pkg.length);
        assertTrue(new File(packageFile() + ".temp").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
