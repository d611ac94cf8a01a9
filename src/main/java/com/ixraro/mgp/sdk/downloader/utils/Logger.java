/*
 * Each message is prefixed with the class name given at construction and "::", then written under
 * one fixed tag to the Android log at the level of the public method called. Both switches are
 * constants set to true, so every message is written and printStackTrace always prints. A Logger
 * holds only that name.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.util.Log;

public class Logger {

    private static final boolean mIsLoggable = true;

    private static final boolean mIsExceptionLoggable = true;

    public static final String LOG_TAG = "CYMGDownloader";

    private String mClassSimpleName;

    public Logger(String classSimpleName) {
        this.mClassSimpleName = classSimpleName;
    }

    private void log(String msg, int logLevel) {
        // String.valueOf turns a null class name into the text "null" rather than throwing.
        StringBuilder logMessage = new StringBuilder(String.valueOf(this.mClassSimpleName))
                .append("::").append(msg);
        String output = logMessage.toString();
        if (mIsLoggable) {
            // Only the five levels passed by the public methods are handled; any other level would
            // be dropped without output.
            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(LOG_TAG, output);
                    break;

                case Log.DEBUG:
                    Log.d(LOG_TAG, output);
                    break;

                case Log.INFO:
                    Log.i(LOG_TAG, output);
                    break;

                case Log.WARN:
                    Log.w(LOG_TAG, output);
                    break;

                case Log.ERROR:
                    Log.e(LOG_TAG, output);
                    break;
            }
        }
    }

    public void verboseLog(String verboseMessage) {
        this.log(verboseMessage, Log.VERBOSE);
    }

    public void debugLog(String debugMessage) {
        this.log(debugMessage, Log.DEBUG);
    }

    public void infoLog(String infoMessage) {
        this.log(infoMessage, Log.INFO);
    }

    public void warnLog(String warnMessage) {
        this.log(warnMessage, Log.WARN);
    }

    public void errorLog(String errMessage) {
        this.log(errMessage, Log.ERROR);
    }

    public void printStackTrace(Throwable e) {
        if (mIsExceptionLoggable) {
            e.printStackTrace();
        }
    }
}
