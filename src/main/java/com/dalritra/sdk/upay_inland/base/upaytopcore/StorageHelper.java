/*
 * Returns the absolute path of an "UPSDK" directory, on external storage when mounted and
 * otherwise under the system root directory. It creates the directory when absent and returns null
 * if that fails; LogHelper and CrashHandler then skip writing.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

public final class StorageHelper {
    private static final String SDK_DIR_NAME = "UPSDK";

    public static String getSdkDirectory() {
        File dir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 外存可用
            File storageDir = Environment.getExternalStorageDirectory();
            dir = new File(storageDir.getAbsolutePath() + "/" + SDK_DIR_NAME);
        } else {
            // 外存不可用
            File storageDir = Environment.getRootDirectory();
            dir = new File(storageDir.getAbsolutePath() + "/" + SDK_DIR_NAME);
        }

        // mkdirs runs only when the directory is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        } else {
            return dir.getAbsolutePath();
        }
    }
}
