/*
 * Robolectric tests of CYMGDownloader against a local gateway stub that serves a 4097-byte random
 * package. doInit() asks the server for the size and reports any saved row. doDownload() and
 * doResume() fetch by HTTP Range into a ".temp" file that is renamed on completion, while DBDao
 * keeps the app row and the per-thread positions. Listener events are collected in order in
 * events, and a flag lets the first progress callback pause the download. FreshDownloader.reset(1L
 * << 32) is the default setup; the space test passes a smaller figure, and await() polls
 * asynchronous conditions.
 */
package com.ixraro.mgp.sdk.downloader;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.db.DBHelper;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.manager.CallbackManager;
import com.ixraro.mgp.sdk.downloader.manager.DownloadServiceManager;
import com.ixraro.mgp.sdk.downloader.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.gateway.GatewayServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CYMGDownloaderTest {
    /**
     * With 4097 bytes the full range header ends at index 4096, i.e. "bytes=0-4096".
     */
    private static final int SIZE = 4097;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Consumed by getAndSet(false) on the first progress callback, so at most one pause happens
     * per set.
     */
    private final AtomicBoolean pauseAtFirstChunk = new AtomicBoolean();
    private byte[] pkg = new byte[SIZE];
    private Activity activity;
    private CYMGDownloader downloader;
    private DBDao dao;
    private String url;
    private File file;

    @Before
    public void setUp() throws Exception {
        FreshDownloader.reset(1L << 32);
        GatewayServer.start();
        // The fixed seed 7 gives the same package bytes on every run.
        new Random(7).nextBytes(pkg);
        GatewayServer.setUpdate(1, pkg);
        // file is where the downloader is expected to save this URL's package.
        url = "http://127.0.0.1:38284/gateway/package/update-9.apk";
        file = new File(Environment.getExternalStorageDirectory(), "CYMGDownloads/update-9.apk");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloader = CYMGDownloader.getInstance(activity);
        dao = DBDao.getInstance(activity);
    }

    @After
    public void noUpdate() {
        GatewayServer.setUpdate(0, null);
    }

    private DownloadAppInfo info(int size) {
        DownloadAppInfo info = new DownloadAppInfo();
        info.setDownload_url(url);
        info.setApp_size(size);
        // Registers a fresh listener per info; onDownloadResume answers false and waiting is not
        // recorded.
        downloader.registListener(info, new DownloadListener() {
            public void onDownloadWaiting(DownloadAppInfo i) { }
            public void onDownloadPaused(DownloadAppInfo i) { events.add("paused"); }
            public boolean onDownloadResume(DownloadAppInfo i) { return false; }
            public void onDownloadSuccess(DownloadAppInfo i) { events.add("success"); }
            public void onDownloadFailed(DownloadAppInfo i, String content) { events.add("failed " + content); }
            public void onDownloading(DownloadAppInfo i, ProgressInfo p) {
                // The pause is issued from inside the progress callback, on the download's own
                // thread.
                if (pauseAtFirstChunk.getAndSet(false)) downloader.doPause(i);
            }
        });
        return info;
    }

    private Object[] init(DownloadAppInfo info) throws Exception {
        // got[0] holds the info on success or the failure text, got[1] the progress; the wait ends
        // once either callback has run.
        final Object[] got = new Object[2];
        downloader.doInit(info, new DownloadInitListener() {
            public void onInitSuccess(DownloadAppInfo a, ProgressInfo p) { got[0] = a; got[1] = p; }
            public void onInitFail(DownloadAppInfo a, String content) { got[0] = content; }
        });
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return got[0] != null; }
        });
        return got;
    }

    private void awaitEvent(final String event) throws Exception {
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return events.contains(event); }
        });
    }

    private String lastRange() {
        List<String> ranges = GatewayServer.rangeHeaders();
        return ranges.get(ranges.size() - 1);
    }

    @Test
    public void downloadWritesRangeIntoTempFileThenRenamesAndRecordsRow() throws Exception {
        // info(0) starts with size 0, and init fills in the size the server reports.
        DownloadAppInfo app = (DownloadAppInfo) init(info(0))[0];
        assertEquals(SIZE, app.getApp_size());
        downloader.doDownload(app);
        awaitEvent("success");
        // A single request covered the whole package, from byte 0 to byte 4096.
        assertEquals("bytes=0-" + (SIZE - 1), lastRange());
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file + ".temp").exists());
        // the download thread saves the row after the listeners have heard of the success
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() { return dao.getDownloadAppInfoByUrl(url).getDownloadStatus() == DownloadState.FINISHED; }
        });
        assertEquals(SIZE, dao.getDownloadAppInfoByUrl(url).getCompeleteSize());
        assertFalse(dao.isDownloadThreadInfoExist(url));
    }

    @Test
    public void pauseSavesPositionsInitReportsThemAndResumeRequestsTheRest() throws Exception {
        pauseAtFirstChunk.set(true);
        DownloadAppInfo app = (DownloadAppInfo) init(info(0))[0];
        downloader.doDownload(app);
        awaitEvent("paused");
        FreshDownloader.await(new Callable<Boolean>() {
            public Boolean call() {
                return dao.getDownloadThreadInfos(url).get(0).getCompeleteSize() > 0
                        && dao.getDownloadAppInfoByUrl(url).getDownloadStatus() == DownloadState.PAUSE;
            }
        });
        DownloadThreadInfo thread = dao.getDownloadThreadInfos(url).get(0);
        // The saved count is both what init must report and where the resumed Range must start.
        int saved = thread.getCompeleteSize();
        assertTrue(saved < SIZE);
        assertEquals(SIZE - 1, thread.getEndPos());
        assertTrue(new File(file + ".temp").exists());

        Object[] known = init(info(0));
        DownloadAppInfo row = (DownloadAppInfo) known[0];
        ProgressInfo progress = (ProgressInfo) known[1];
        assertEquals(DownloadState.PAUSE, row.getDownloadStatus());
        assertEquals(saved, row.getCompeleteSize());
        // E.g. saved 1024 gives 1024 * 100 / 4097 = 24 percent and "1.00KB/4.00KB".
        assertEquals(saved * 100 / SIZE, progress.getPercent());
        assertEquals(String.format(Locale.US, "%.2fKB/%.2fKB", saved / 1024.0, SIZE / 1024.0), progress.getProgress());

        downloader.doResume(app);
        awaitEvent("success");
        assertEquals("bytes=" + saved + "-" + (SIZE - 1), lastRange());
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failureBeforeAnyResponseIsReportedAsFailed() throws Exception {
        // With the server stopped the connection fails before any response; the server is started
        // again whatever the outcome.
        GatewayServer.stop();
        try {
            downloader.doDownload(info(SIZE));
            FreshDownloader.await(new Callable<Boolean>() {
                public Boolean call() { return !events.isEmpty(); }
            });
            assertTrue(events.toString(), events.get(0).startsWith("failed"));
        } finally {
            GatewayServer.start();
        }
    }

    @Test
    public void tooLittleSpaceOrNoNetworkIsRefused() throws Exception {
        // The request count before the two downloads proves that neither refusal contacts the
        // server.
        int requests = GatewayServer.rangeHeaders().size();
        // A space figure of the package size plus 1 MiB still draws the space refusal; the network
        // case then restores the default figure and removes the active network.
        FreshDownloader.reset(SIZE + 1024 * 1024);
        downloader = CYMGDownloader.getInstance(activity);
        downloader.doDownload(info(SIZE));
        FreshDownloader.reset(1L << 32);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        downloader = CYMGDownloader.getInstance(activity);
        downloader.doDownload(info(SIZE));
        // Both refusals arrive synchronously and in call order, space first, then network.
        assertEquals("[failed SD卡空间不足, failed 网络不可用]", events.toString());
        assertEquals(requests, GatewayServer.rangeHeaders().size());
        assertFalse(new File(file + ".temp").exists());
    }

    @Test
    public void listenerRegisteredAfterClearListenerHearsTheDownload() throws Exception {
        // With all listeners cleared first, a listener registered afterwards must still hear the
        // success.
        CallbackManager.getInstance().clearListener();
        downloader.doDownload((DownloadAppInfo) init(info(0))[0]);
        awaitEvent("success");
    }

    @Test
    public void notFoundFailsTheSizeRequestAndTheDownload() throws Exception {
        GatewayServer.setUpdate(0, null);
        // With no update the size request fails with the init failure text, and the download fails
        // with the 404 code.
        assertEquals("请求失败", init(info(0))[0]);
        downloader.doDownload(info(SIZE));
        FreshDownloader.await(() -> !events.isEmpty());
        assertEquals("[failed responseCode:404]", events.toString());
    }

    @Test
    public void rangeCutShortPausesAndAServerIgnoringRangeIsWrittenFromTheStart() throws Exception {
        AtomicBoolean ignoreRange = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without a Range header, or when ignoreRange is set, the handler sends 200 and the whole
        // package; otherwise it sends 206 with only the first 100 bytes.
        server.createContext("/", ex -> {
            boolean whole = ignoreRange.get() || ex.getRequestHeaders().getFirst("Range") == null;
            // A length of 0 makes HttpServer send the body chunked, so the client learns the range
            // is short only when the body ends after 100 bytes.
            ex.sendResponseHeaders(whole ? 200 : 206, whole ? SIZE : 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(pkg, 0, whole ? SIZE : 100);
            } catch (IOException ignored) {
                // the size request reads the headers only
            }
        });
        server.start();
        try {
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update-9.apk";
            DownloadAppInfo app = (DownloadAppInfo) init(info(0))[0];
            downloader.doDownload(app);
            awaitEvent("paused");
            // The cut-short range ends as a pause with 100 bytes saved and no final file.
            FreshDownloader.await(() -> dao.getDownloadThreadInfos(url).get(0).getCompeleteSize() == 100);
            assertFalse(file.exists());
            ignoreRange.set(true);
            // On resume the server ignores Range and sends all bytes; an identical file proves
            // they were written from offset 0, not appended after byte 100.
            downloader.doResume(app);
            awaitEvent("success");
            assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void twoThreadsRenameAndReportSuccessOnceBothRangesAreIn() throws Exception {
        DownloadAppInfo app = (DownloadAppInfo) init(info(0))[0];
        // A two-thread service is put in the manager's map under the url before doDownload is
        // called.
        DownloadService service = new DownloadService(app, activity, downloader);
        service.setThreadCount(2);
        DownloadServiceManager.putDownloadServiceToMap(url, service);
        downloader.doDownload(app);
        Field threads = DownloadService.class.getDeclaredField("mThreadList");
        threads.setAccessible(true);
        // Waits up to 15 s for each thread, after which exactly one success must have been
        // reported.
        for (Object thread : (List<?>) threads.get(service)) ((Thread) thread).join(15000);
        assertEquals("[success]", events.toString());
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingThreadRowsLeavesTheSharedDatabaseOpen() throws Exception {
        // as another download's thread holds it while saving its progress
        SQLiteDatabase db = DBHelper.getDBHelper(activity).getWritableDatabase();
        // Deleting the url's thread rows must not close the helper's shared connection.
        dao.delDownloadThreadInfoByUrl(url);
        assertTrue(db.isOpen());
    }

    @Test
    public void partialFileWithoutRecordsIsDownloadedAgain() throws Exception {
        file.getParentFile().mkdirs();
        // Three leftover bytes in the temp file with no database rows must not end up in the
        // downloaded file.
        Files.write(new File(file + ".temp").toPath(), new byte[] { 1, 2, 3 });
        DownloadAppInfo app = info(SIZE);
        app.setPackage_id("update-9.apk");
        downloader.doDownload(app);
        awaitEvent("success");
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutExternalStorageTheDownloadGoesToTheFilesFolder() throws Exception {
        // With external storage removed the package must land in the app's files folder; StatFs
        // figures are registered for that folder so its free space can be read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowStatFs.registerStats(activity.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        downloader.doDownload((DownloadAppInfo) init(info(0))[0]);
        awaitEvent("success");
        assertArrayEquals(pkg, Files.readAllBytes(new File(activity.getFilesDir(), "CYMGDownloads/update-9.apk").toPath()));
    }
}
