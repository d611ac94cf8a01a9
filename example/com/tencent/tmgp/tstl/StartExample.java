/*
 * Runs one full game session through the SDK under Robolectric, starting the local gateway server
 * and then building MainActivity. It then calls the API entry points in the order a game would:
 * init, login, token and role reporting, goods list, pay, share, friends, an OBB read, and exit.
 * After each asynchronous call it pumps the main looper and polls ShadowLog until a message to
 * SDKCallB with the expected method name appears. Results go to standard output and the test makes
 * no assertions, so it fails only when something throws.
 */
package com.tencent.tmgp.tstl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.sdk.API;
import com.unity3d.player.UnityPlayer;
import com.zenlanor.tlbb.NativeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import ped.abram.obb.APKOBBSupport;
import stubs.gateway.GatewayServer;

/**
 * The start: PlatformGame and MainActivity come up under Robolectric with the gateway stand-in,
 * then the Unity side is played as a game would. Every UnitySendMessage is printed by the Unity
 * stand-in ("UnitySendMessage obj.method: msg"). Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void play() throws Exception {
        // The server is started before anything else and stopped only at the very end, after Exit
        // has been idled, so every call in the session can reach it.
        GatewayServer.start();
        // setup() drives the activity through create, start and resume, so its onCreate work has
        // already run when the next lines execute.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        step("NativeManager.OnCreate ran with the activity; CheckPermission, GetScreenWidth");
        NativeManager.CheckPermission();
        System.out.println("GetScreenWidth = " + NativeManager.GetScreenWidth());

        step("API.Init");
        API.Init();
        await("InitSuccess");

        step("API.Login (the channel's sign-in dialog: account 'player1', OK)");
        API.Login();
        // The sign-in dialog is posted through the main looper, so the looper must be idled first
        // or getLatestDialog would not return it yet.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog signIn = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(signIn).getView()).setText("player1");
        // Clicking the positive button starts the login, whose answer reaches the Unity side
        // asynchronously, hence the await that follows.
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("LoginCallBcakFromAndroid");

        step("API.TokenVerifyBack, API.BeginGameBack");
        // These are synchronous reports with no awaited callback; the role JSON uses string values
        // throughout, including level "12" and balance "300".
        API.TokenVerifyBack("100001", "token-1", 1);
        API.BeginGameBack("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"partyName\":\"Guild\","
                + "\"balance\":\"300\",\"viplevel\":\"2\",\"roleCreateTime\":\"1700000000\"}");

        step("goods list (the SDK logs it, tag java_unity)");
        // The goods list is observed only through the java_unity log, so the loop polls up to 100
        // times, about 5 s at 50 ms per idle, for an entry starting "goods_id->".
        PlatformGame.game().goodsData();
        for (int i = 0; i < 100 && !logged("java_unity", "goods_id->"); i++) {
            idle();
        }
        // Prints every java_unity entry starting "goods_", which covers goods_id and any other
        // goods_ fields the SDK logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("java_unity")) {
            if (item.msg.startsWith("goods_")) {
                System.out.println("  " + item.msg);
            }
        }

        step("API.Pay (the billing stand-in answers unpaid)");
        API.Pay("{\"goods_name\":\"60 Gems\",\"goods_num\":\"60\",\"goods_id\":\"1\",\"goods_register_id\":\"gems_60\","
                + "\"goods_register_price\":\"6.00\",\"goods_desc\":\"60 gems\"}", "push-info");
        // Expects PayCancel because the billing side answers unpaid; a real purchase flow would
        // end with a different method name.
        await("PayCancel");

        step("API.Share on Facebook, API.GetFriends(played)");
        API.Share("fb", "Come and play", "Title", "https://game.example/", "");
        await("ShareCallBack");
        API.GetFriends(0, 5);
        await("FlatFormFriendsDataBackFromAdroid");

        step("APKOBBSupport: Init finds main.<versionCode>.<package>.obb, Read an entry");
        // External storage is marked mounted so that the directory under
        // getExternalStorageDirectory can be created and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = activity.getPackageName();
        // The file name must be main.<versionCode>.<package>.obb for the current package and
        // versionCode, or Init will not find it.
        int version = activity.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        dir.mkdirs();
        byte[] data = "level=3".getBytes("UTF-8");
        // The OBB is an ordinary zip holding one entry, assets/cfg.txt, whose content is
        // "level=3".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main." + version + "." + pkg + ".obb")))) {
            ZipEntry entry = new ZipEntry("assets/cfg.txt");
            CRC32 crc = new CRC32();
            crc.update(data);
            // A STORED entry must have its size and CRC set before putNextEntry, or
            // ZipOutputStream throws ZipException; that is why the CRC32 is computed first.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        // Read is passed "cfg.txt" without the assets/ prefix the entry was written under; the
        // printed text shows what it resolved to.
        System.out.println("Init = " + APKOBBSupport.Init(activity) + ", Read(cfg.txt) = "
                + new String(APKOBBSupport.Read("cfg.txt"), "UTF-8"));

        step("API.Exit");
        API.Exit();
        // One idle after Exit lets main-thread work queued by Exit run before the gateway is
        // stopped.
        idle();
        GatewayServer.stop();
    }

    private static void step(String what) {
        System.out.println("\n== " + what);
    }

    /**
     * Runs all due main-looper tasks, then sleeps 50 ms so that background threads can post their
     * results for the next idle to pick up.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Rescans the whole log for the tag on every call, and returns true for any earlier entry with
     * the prefix too, so a message left over from a previous step also satisfies it.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Waits (10 s at most) for a message to the Unity side whose method is the given one. */
    private static void await(String method) throws InterruptedException {
        // 200 rounds at roughly 50 ms each gives the 10 s limit; because the match is on a prefix,
        // any method name starting with the given one also counts.
        for (int i = 0; i < 200 && !logged(UnityPlayer.TAG, "SDKCallB." + method); i++) {
            idle();
        }
        // On timeout it only prints a note and returns, so the session carries on to the next
        // step.
        if (!logged(UnityPlayer.TAG, "SDKCallB." + method)) {
            System.out.println("(no " + method + " arrived)");
        }
    }
}
