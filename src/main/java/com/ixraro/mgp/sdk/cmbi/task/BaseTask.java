/*
 * Base for the logging tasks. Each subclass's run builds one line of text and appends it, through
 * writeLog, to a file named in LOG_FILE inside the config's log dir. Both writeLog variants create
 * missing parent directories and return true once the write and flush succeed. They log I/O errors
 * through MbiLog instead of throwing. check replaces empty fields with "0".
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 所有Task的基本处理类，为每个Task提供最基本的写文件等操作方法
 */
public abstract class BaseTask implements Runnable {
    /**
     * The placeholder that check puts in place of a null or empty field.
     */
    private static final String NULL = "0";

    private final Context context;
    private final MbiConfig mbiConfig;

    public BaseTask(Context context, MbiConfig mbiConfig) {
        this.context = context;
        this.mbiConfig = mbiConfig;
    }

    public Context getContext() {
        return context;
    }

    public MbiConfig getMbiConfig() {
        return mbiConfig;
    }

    /**
     * 写文件
     *
     * @param file 目标文件
     * @param text 写入的文本
     * @return 是否写入成功
     */
    protected boolean writeLog(File file, String text) {
        // The result of mkdirs is not checked. If it fails, the FileWriter below throws, the error
        // is logged and false is returned.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedWriter bw = null;
        try {
            // Append mode, so each call adds exactly one CRLF-terminated line.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(text + "\r\n");
            bw.flush();
            // The finally block still closes the writer. A failure there is only logged, and the
            // method still returns true.
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return false;
    }

    /**
     * 写文件
     *
     * @param file  目标文件
     * @param title 当文件为空时，首行写入的内容
     * @param text  写入的文本
     * @return 是否写入成功
     */
    protected boolean writeLog(File file, String title, String text) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedWriter bw = null;
        BufferedReader br = null;
        try {
            String titleOld = null;
            if (file.exists()) {
                br = new BufferedReader(new FileReader(file));
                // Only the first line is read, to decide whether the header is already there.
                titleOld = br.readLine();
            }
            // A missing file or an empty first line opens the file without append, which truncates
            // it. Any text after an empty first line is lost, and the file becomes
            // "title\r\ntext\r\n".
            if (TextUtils.isEmpty(titleOld)) {
                bw = new BufferedWriter(new FileWriter(file));
                bw.write(title + "\r\n");
                bw.write(text + "\r\n");
            } else {
                bw = new BufferedWriter(new FileWriter(file, true));
                bw.write(text + "\r\n");
            }
            bw.flush();
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return false;
    }

    /**
     * 检测文本是否为空，空则返回NULL，否则原文输出
     *
     * @param text 待检测的文本
     * @return 检测输出的文本
     */
    protected String check(String text) {
        return TextUtils.isEmpty(text) ? NULL : text;
    }

    /**
     * File names the tasks resolve inside MbiConfig's log dir, one file per kind of record.
     */
    public static class LOG_FILE {
        public static final String LOG_START = "start.log";
        public static final String LOG_ACTIVE = "active.log";
        public static final String LOG_LOGIN = "login.log";
        public static final String LOG_LOGIN_BTN = "loginbut.log";
        public static final String LOG_REGISTER = "register.log";
        public static final String LOG_REGISTER_BTN = "registerbut.log";
        public static final String LOG_PAY_BTN = "rechargebut.log";
        public static final String LOG_GAME_EVENT = "gameevent.log";
        public static final String LOG_ONLINE = "online.log";
    }

}
