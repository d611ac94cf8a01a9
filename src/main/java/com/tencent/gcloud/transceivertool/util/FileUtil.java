/*
 * Returns a directory path for the app's files, preferring external storage and falling back to
 * internal. Returns null only when context is null.
 */
package com.tencent.gcloud.transceivertool.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * 外部文件目录；不可用时退回应用私有目录
     */
    public static String getExFileDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
