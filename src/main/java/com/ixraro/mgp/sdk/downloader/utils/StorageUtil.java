/*
 * Chooses the download folder and checks whether a download may start. Primary external storage is
 * used when mounted; otherwise a secondary volume from StorageManager's getVolumePaths, reached by
 * reflection, or the app's internal files folder. isEnvironmentAllow checks network, package size
 * and free space in that order. Each failed check sets the app's state to FAILED, reports a reason
 * through the listener and returns false. Only when all pass is the folder created.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 存储空间工具类
 *
 */
public class StorageUtil {
    private Activity mActivity;
    private Method mMethodGetPaths ;
    private DownloadAppInfo mAppInfo;
    private DownloadListener mDownloadListener;
    private StorageManager mStorageManager ;
    /**
     * @param app 要下载的app对象
     */
    public StorageUtil(Activity activity,DownloadAppInfo app , DownloadListener downloadListener){
        mActivity = activity;
        mAppInfo = app;
        mDownloadListener = downloadListener;
        if(mActivity != null){
            mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is looked up by name at run time; if it is absent the field stays
                // null and the lookup below returns null.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null when the method was not found or the reflective call throws one of the caught
     * exceptions.
     */
    private String[] getVolumePaths(){
        if (mMethodGetPaths == null) {
            return null;
        }
        try {
            return (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return  null;
    }

    public boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses primary external storage when mounted, otherwise the second entry of the volume list,
     * or the app's internal files folder when there is no second entry.
     * The result ends with a separator so a file name can be appended.
     */
    public String getStoragePath() {
        if (isSdPresent()) {
            return Environment.getExternalStorageDirectory() + File.separator
                    + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
        } else {
            String[] paths = getVolumePaths();
            // With a list of two or more entries, the one at index 1 is used; with one entry, none
            // or a null list, the internal files folder is used instead.
            String root = paths != null && paths.length > 1 ? paths[1] : mActivity.getFilesDir().getPath();
            return root + File.separator
                    + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
        }
    }

    public String getFilePath(Context context, DownloadAppInfo app) {
        // The package id is appended with no separator of its own, relying on the trailing
        // separator from getStoragePath.
        return getStoragePath() + app.getPackage_id();
    }

    /**
     * 判断软件存储环境
     */
    public boolean isEnvironmentAllow() {
        // The path is computed before the checks so the internal-storage branch can measure free
        // space on the volume holding it.
        String path = getStoragePath();
        // 状态 8 表示下载出错
        if (!DownloadUtil.isNetworkConnected(mActivity)) {
            mAppInfo.setDownloadStatus(DownloadState.FAILED);
            mDownloadListener.onDownloadFailed(mAppInfo,"网络不可用");
            return false;
        }
        // Only a negative size is rejected; a size of zero passes this check.
        if (mAppInfo.getApp_size() < 0) {
            mAppInfo.setDownloadStatus(DownloadState.FAILED);
            mDownloadListener.onDownloadFailed(mAppInfo,"App包异常");
            return false;
        }
        if (isSdPresent()) {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            // Free bytes are available blocks times block size, kept in longs. For example, 100000
            // blocks of 4096 bytes give 409600000 bytes.
            long availCount = blockCount * blockSize;
            // Here free space exactly equal to the package size plus the reserve is refused, while
            // the internal-storage check below accepts that case.
            if (availCount <= (mAppInfo.getApp_size() + DownloadConstants.MIN_SDCARD_SIZE)) {
                mAppInfo.setDownloadStatus(DownloadState.FAILED);
                mDownloadListener.onDownloadFailed(mAppInfo,"SD卡空间不足");
                return false;
            }
            // The folder is created only after every check has passed, so a refused download
            // leaves no folder behind.
            DownloadUtil.mkdir(path);
            return true;

        } else {
            // 下载目录所在的存储空间
            StatFs sf = new StatFs(new File(path).getParent());
            // The stats come from the parent of the download folder, which exists before mkdir
            // creates the folder itself.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            long availCount = blockCount * blockSize;
            if (availCount < (mAppInfo.getApp_size() + DownloadConstants.MIN_ROM_SIZE)) {
                mAppInfo.setDownloadStatus(DownloadState.FAILED);
                mDownloadListener.onDownloadFailed(mAppInfo,"rom空间不足");
                return false;
            }
            DownloadUtil.mkdir(path);
            return true;
        }
    }
}
