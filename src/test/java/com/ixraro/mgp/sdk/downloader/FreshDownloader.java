/*
 * Restores the downloader's static state between Robolectric tests, which keep statics from one
 * test to the next. It also fakes mounted external storage with a chosen amount of free space.
 * await polls a condition while draining the main looper. Call reset before building downloader
 * objects, so they see the fresh singletons and storage figures.
 */
package com.ixraro.mgp.sdk.downloader;

import android.os.Environment;
import android.os.Looper;

import com.ixraro.mgp.sdk.downloader.db.DBHelper;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.manager.CallbackManager;
import com.ixraro.mgp.sdk.downloader.manager.DownloadServiceManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a new process for the downloader's singletons (Robolectric keeps statics), storage, waits. */
public class FreshDownloader {

    public static void reset(long freeBytes) throws Exception {
        set(CYMGDownloader.class, "sInstance", null);
        set(DBDao.class, "mDao", null);
        set(DBHelper.class, "sDBHelper", null);
        set(CallbackManager.class, "mCallbackManager", null);
        // The map is emptied in place instead of replaced, so the map object already stored in the
        // static field is kept.
        Field f = DownloadServiceManager.class.getDeclaredField("mDownloadServiceMap");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free space is registered in whole blocks, rounding down: a byte count worth 2.5 blocks
        // registers 2 blocks.
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        // Total, free and available block counts are all the same number, so the storage looks
        // entirely free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after each idle and condition call, so the condition always
        // gets at least one try.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
