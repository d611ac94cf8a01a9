package com.ixraro.mgp.sdk.downloader.service;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one byte range of a shared local file and writes it in place at its own offset. This
 * lets several threads fill the same file.
 */
public class DownloadThread extends Thread {
    Logger mLogger = new Logger(DownloadThread.class.getSimpleName());
    private static final int BUFFER_SIZE = 4096;
    private String path;
    private File localfile;
    private int mThreadId;
    private int startPos;
    private int endPos;
    private int compeleteSize = 0;// 完成度
    private int mDownloadState = 0;
    private boolean mIsComepleted = false;
    private DownloadAppInfo mAppInfo;
    private Context mContext;

    // 访问下载进度
    private DBDao mDao;
    /**
     * 是否已经连接到服务器并得到资源的响应
     */
    private boolean isThreadDownloaded = false;
    private DownloadInnerListener mInnerListener;

    public DownloadThread(Context context, DownloadThreadInfo info,
                          DownloadAppInfo appInfo, File localFile, DBDao dao,
                          DownloadInnerListener innerListener) {
        this.path = info.getUrl();
        this.mContext = context;
        this.localfile = localFile;
        this.mInnerListener = innerListener;
        this.mThreadId = info.getThreadId();
        this.startPos = info.getStartPos();
        this.endPos = info.getEndPos();
        this.compeleteSize = info.getCompeleteSize();
        this.mDao = dao;
        this.mAppInfo = appInfo;
    }

    public boolean isIsComepleted() {
        return this.mIsComepleted;
    }

    /**
     * Synchronized so that a pause state set from another thread is seen by the download loop.
     */
    public synchronized void setDownloadState(int state) {
        mDownloadState = state;
    }

    public synchronized int getDownloadState() {
        return mDownloadState;
    }


    @Override
    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile ralf = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setRequestMethod("GET");
            // Resume point. With startPos 1000 and 300 bytes already saved, the request asks for
            // bytes=1300-endPos.
            int start = startPos + compeleteSize;
            conn.setRequestProperty("Range", "bytes=" + start + "-" + endPos);
            // 设置获取实体数据的范围 如果没有Range,获取从开始到结束的全部数据
            int code = conn.getResponseCode();
            // A 200 means the server ignored Range and sends the file from its first byte: the
            // thread starting at 0 writes it again from there. Any other status but 206 (404,
            // 416, a 200 for a later range) is a failure.
            if (code == HttpURLConnection.HTTP_OK && startPos == 0) {
                compeleteSize = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("responseCode:" + code);
            }
            // Set once a usable response arrives. After that, an exception is reported as a pause
            // rather than a failure.
            isThreadDownloaded = true;
            System.out.println("responseCode:" + code);
            // Partial Content : 206 当请求发送Range时,code是206
            // 请求全部资源时,code是200
            bis = new BufferedInputStream(conn.getInputStream());
            // "rwd" writes content synchronously to the device, so the saved progress matches the
            // data on disk.
            ralf = new RandomAccessFile(localfile, "rwd");
            // Seeks to the offset the response starts at (the Range offset, or 0 after a 200), so
            // the server's bytes land at their own place in the file.
            ralf.seek(startPos + compeleteSize);
            // 重新设置下载的起点
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            // 通知目前已经开始下载
            if (compeleteSize == 0 && mInnerListener != null) {
                if (mInnerListener != null) {
                    mLogger.infoLog("线程: " + mThreadId + " #下载开始#");
                    mInnerListener.onDownloadStart(mAppInfo);
                }
            }
            // Stops at the range end or when state 3 (pause) is seen between reads. An end of
            // stream before the range end is an error, so the range is not taken as complete.
            while ((startPos + compeleteSize) <= endPos) {
                // 状态 3 表示暂停
                if (getDownloadState() == DownloadState.PAUSE) {
                    // Returning here still runs the finally block, which saves compeleteSize so
                    // the next run resumes from this point.
                    bis.close();
                    ralf.close();
                    mLogger.infoLog("线程: " + mThreadId + " #下载暂停#");
                    // 通知暂停
                    if (mInnerListener != null) {
                        mInnerListener.onDownloadPaused(mAppInfo);
                    }
                    return;
                }

                len = bis.read(buffer, 0, BUFFER_SIZE);
                if (len == -1) {
                    throw new IOException("stream ended at byte " + (startPos + compeleteSize));
                }
                ralf.write(buffer, 0, len);
                // 累加整个文件完成进度
                compeleteSize += len;
                if (mInnerListener != null) {
                    // 实时通知下载进度信息
                    mInnerListener.onDownloading(mAppInfo, compeleteSize);
                }
                mLogger.infoLog("线程: " + mThreadId + " #下载中...#");
            }

            // mIsComepleted is set only when a listener is present. Under the listener's lock,
            // only the last of the threads sharing the file renames it and reports success.
            if (mInnerListener != null) {
                synchronized (mInnerListener) {
                    mIsComepleted = true;
                    mLogger.debugLog("线程：" + mThreadId + "#下载成功！#");
                    // 所有线程都下载完成 重命名去后缀
                    if (mInnerListener.isAllThreadsCompeleted() && renameFile()) {
                        mInnerListener.onDownloadSuccess(mAppInfo);
                    }
                }
            }
        } catch (Exception e) {
            if (mInnerListener != null) {
                if (isThreadDownloaded) {
                    // 下载暂停
                    mLogger.errorLog("线程：" + mThreadId + " #下载暂停#，原因：" + e.getMessage());
                    mInnerListener.onDownloadPaused(mAppInfo);
                } else {
                    // 下载失败
                    mLogger.errorLog("线程：" + mThreadId + " #下载失败#，原因：" + e.getMessage());
                    mInnerListener.onDownloadFailed(mAppInfo, e.getMessage());
                }

                mIsComepleted = false;
            }
            e.printStackTrace();
        } finally {
            // Runs on success, pause and error alike, so progress is written to the database on
            // every exit before the streams close.
            try {
                // 把下载的进度更新到数据库
                mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);

                if (bis != null) {
                    bis.close();
                }
                if (ralf != null) {
                    ralf.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips the unfinished suffix and deletes the thread records for this URL. Paths without the
     * suffix are left as they are. Always returns true.
     */
    private boolean renameFile() {
        String fileName = localfile.getAbsolutePath();
        // 判断是否以未完成后缀结尾
        if (fileName.endsWith(DownloadConstants.UNFINISHED_SUFFIX)) {
            fileName = fileName.substring(0, fileName.length()
                    - DownloadConstants.UNFINISHED_SUFFIX.length());
            File newFile = new File(fileName);
            localfile.renameTo(newFile);
            mLogger.debugLog("下载完成，把xx.temp文件重命名去掉后缀");
            // 删除对应数据库记录
            mDao.delDownloadThreadInfoByUrl(path);
        }
        return true;
    }
}
