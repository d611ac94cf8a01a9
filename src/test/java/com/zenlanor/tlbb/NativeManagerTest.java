/*
 * Robolectric tests of the static NativeManager bridge. Each test builds MainActivity in setup,
 * then checks the "Object.Method: arg" strings NativeManager logs under the UnitySendMessage tag,
 * along with the effects on shadowed Android services. MediaProvider serves the media store so
 * screenshot detection can be driven by inserts. idle() runs whatever NativeManager has posted to
 * the main looper (dialogs, brightness changes, broadcasts) before results are read.
 */
package com.zenlanor.tlbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.tencent.tmgp.tstl.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {
    /**
     * Kept so lifecycle tests can pause, stop and destroy the activity themselves.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The media store as far as the helper sees it: inserts get date_added and notify. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order; query walks them backwards, so the newest row comes
         * first.
         */
        final List<Object[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data", "date_added"});
            for (int i = rows.size() - 1; i >= 0; i--) c.addRow(rows.get(i));
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // date_added is stored in seconds, as the current time in ms divided by 1000.
            rows.add(new Object[] {v.getAsString("_data"), System.currentTimeMillis() / 1000});
            // notifyChange is what wakes observers registered on this URI, such as the one
            // Register_ScreenShot sets up.
            getContext().getContentResolver().notifyChange(uri, null);
            // The returned URI ends with the row count, so the first insert yields .../1.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() {
        // setup runs create, start and resume, so onCreate's messages are already logged when a
        // test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) out.add(item.msg);
        return out;
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void onCreateSendsDeviceInfoRegistersBatteryAndStartsService() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        List<String> m = unity();
        assertTrue(m.contains("NativeHelper.OnGetAndroidAPILevel: 35"));
        assertTrue(m.contains("NativeHelper.AndroidGetVTEnable: -1"));
        assertTrue(m.contains("NativeHelper.OnGetDeviceIMEI: -1"));
        assertTrue(m.contains("NativeHelper.OnGetFingerPrint: " + Build.FINGERPRINT));
        assertTrue(m.contains("NativeHelper.OnGetTotalMemory: " + mi.totalMem / 1024 / 1024));
        assertTrue(m.contains("NativeHelper.OnCheckIsEmulator: 0"));
        assertTrue(m.contains("NativeHelper.OnGetTelephony: 0"));
        assertTrue(m.contains("NativeHelper.GetAppLibsPath: "
                + activity.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()));
        // onCreate is expected to have started NotificationService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // Level 45 of scale 50 gives 45 * 100 / 50 = 90 percent, sent with status 3 after an
        // underscore as "90_3".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("status", 3);
        activity.sendBroadcast(battery);
        idle();
        assertTrue(unity().contains("NativeHelper.OnBatteryChange: 90_3"));
    }

    @Test
    public void emulatorBuildAndOperatorCodesAreReported() {
        // Hardware "goldfish" makes the emulator check report 1, and SIM operator 46001 makes
        // telephony report 2; OnCreate is called again to resend both.
        ShadowBuild.setHardware("goldfish");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46001");
        NativeManager.OnCreate();
        assertTrue(unity().contains("NativeHelper.OnCheckIsEmulator: 1"));
        assertTrue(unity().contains("NativeHelper.OnGetTelephony: 2"));
    }

    @Test
    public void notificationIsPostedAndCleared() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        new NativeManager().ShowNotification("Boss appears");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Boss appears", shadowOf(nm).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());
        // With one notification posted, CleanNotification("") leaves none.
        new NativeManager().CleanNotification("");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * SetBrightness applies its change through the main looper, so the looper is idled before the
     * window attribute is read.
     */
    private float brightnessAfter(int level) {
        NativeManager.SetBrightness(level);
        idle();
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void setBrightnessClampsAndOnlyDims() {
        // The system brightness is 200 of 255 for every call below.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // A level of 0 is raised to 1/255, and 300 is capped at 255/255 = 1.
        assertEquals(1f / 255f, brightnessAfter(0), 1e-6);
        assertEquals(1f, brightnessAfter(300), 1e-6);
        assertEquals(100f / 255f, brightnessAfter(100), 1e-6);
        assertEquals(100f / 255f, brightnessAfter(220), 1e-6); // brighter than the system: kept
        // A negative level gives -1, the window value that follows the system brightness.
        assertEquals(-1f, brightnessAfter(-5), 1e-6);
    }

    @Test
    public void sysDialogButtonsSendOneAndZero() {
        NativeManager.ShowSysDialog("t", "m", "OK", "Cancel");
        idle();
        // Positive is clicked on the first dialog and negative on the second, so the last two
        // messages are 1 and then 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NativeManager.ShowSysDialog("t", "m", "OK", "Cancel");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        List<String> m = unity();
        assertEquals("NativeHelper.OnSystemDialogClick: 1", m.get(m.size() - 2));
        assertEquals("NativeHelper.OnSystemDialogClick: 0", m.get(m.size() - 1));
    }

    @Test
    public void checkPermissionSendsGrantedListInOrder() {
        // Only these two permissions are granted, and the reported five-flag list has 1 at its
        // second and fourth places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        NativeManager.CheckPermission();
        assertTrue(unity().contains("NativeHelper.CheckPermissionResult: [0, 1, 0, 1, 0]"));
    }

    @Test
    public void changeIconSwitchesComponentsOnceAndQuits() {
        PackageManager pm = activity.getPackageManager();
        // The alias component is named after the package plus ".ChangeIcon".
        ComponentName alias = new ComponentName(activity, activity.getPackageName() + ".ChangeIcon");
        NativeManager.ChangeIcon();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(activity.getComponentName()));
        assertTrue(activity.isFinishing());

        // The second call runs with the alias already enabled, and this time the activity does not
        // finish.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeManager.ChangeIcon();
        assertFalse(again.isFinishing());
    }

    @Test
    public void openBrowserKeepsTheCaseOfPathAndQuery() throws Exception {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // A browser activity with an https VIEW filter is registered so the intent resolves;
        // NativeManager starts a chooser whose EXTRA_INTENT holds that view intent.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        NativeManager.OpenBrowser("HTTPS://cdn.example.com/Notice/Index.html?Id=AbC");
        Intent chosen = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the scheme is lower-cased; the path and query keep their case.
        assertEquals("https://cdn.example.com/Notice/Index.html?Id=AbC", chosen.getDataString());
    }

    @Test
    public void mediaStoreWatchTellsUnityOfNewShots() throws Exception {
        // The provider is registered under MediaStore.AUTHORITY so the helper's inserts and
        // queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        NativeManager.Register_ScreenShot();
        File photo = new File(activity.getCacheDir(), "DCIM_photo.png");
        File shot = new File(activity.getCacheDir(), "Screenshot_20240101.png");
        assertTrue(photo.createNewFile() && shot.createNewFile());
        // The ordinary photo is inserted without an OnScreenShot message; only the file named like
        // a screenshot gets one, carrying its absolute path.
        assertEquals(1, NativeManager.addImageToGallery(photo.getPath()));
        idle();
        assertFalse(unity().toString().contains("OnScreenShot"));
        NativeManager.addImageToGallery(shot.getPath());
        idle();
        assertTrue(unity().contains("NativeHelper.OnScreenShot: " + shot.getAbsolutePath()));
        controller.pause().stop().destroy();
    }

    @Test
    public void setDebugStartsLogRecordAndDestroyStopsIt() throws Exception {
        NativeManager.SetDebug(true);
        File dir = new File(activity.getExternalFilesDir(null), "log");
        // Polls up to 100 × 20 ms = 2 s for the log file, since NativeLogRecord writes it on its
        // own thread.
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0); i++) Thread.sleep(20);
        // The file name is native_, then eight digits, an underscore and six digits.
        assertTrue(dir.list()[0].matches("native_\\d{8}_\\d{6}\\.log"));
        // Destroying the activity must stop NativeLogRecord; each such thread is joined for up to
        // 2 s, then must be dead.
        controller.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("NativeLogRecord")) t.join(2000);
            assertFalse(t.getName().equals("NativeLogRecord") && t.isAlive());
        }
        NativeManager.SetDebug(false);
    }

    @Test
    public void gettersReturnDeviceValues() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Sizes are set in bytes (x << 20 = x MiB), and the getters return MB: 4096, 1500 and 200.
        mi.totalMem = 4096L << 20;
        mi.availMem = 1500L << 20;
        mi.threshold = 200L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(4096, NativeManager.GetTotalMemory());
        assertEquals(1500, NativeManager.GetValidMemory());
        assertEquals(200, NativeManager.GetThresholdMemory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are block count, free blocks and available blocks. ShadowStatFs reports
        // 4096-byte blocks, so available size uses the 250 available blocks, not the 300 free
        // ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 600, 500);
        assertEquals(250L * 4096, NativeManager.GetInternalAvailableMemorySize());
        assertEquals(1000L * 4096, NativeManager.GetInternalTotalMemorySize());
        assertEquals(500L * 4096, NativeManager.GetExternalAvailableMemorySize());
        assertEquals(2000L * 4096, NativeManager.GetExternalTotalMemorySize());

        ShadowBuild.setManufacturer("HUAWEI");
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        // With manufacturer HUAWEI and display_notch_status set to 1, the notch check returns
        // false.
        assertFalse(NativeManager.CheckisSettingNotchEnable());

        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), NativeManager.GetStatusBarHeight());

        shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()).setRealWidth(1080);
        shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()).setRealHeight(2340);
        // getScreenSize returns the real width and height set above, in that order.
        assertArrayEquals(new int[] {1080, 2340}, NativeManager.getScreenSize(activity));
    }
}
