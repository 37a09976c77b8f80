/*
 * Writes diagnostic messages to Android's debug log when UPayGameSDK.isUQLogMode is on, to
 * standard output unconditionally, or to a per-session text file under the SDK storage directory.
 * A file write takes its base path from StorageHelper.getSdkDirectory and appends a "Log" folder.
 * Old entries there are pruned by age before each write. The first file write of the process fixes
 * sessionTime, so every later line in that run goes to the same file.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogHelper {

    private static final boolean LOG_OUT_FILE = false;
    private static final boolean LOG_LOAD_SERVICE = false;
    private static final String LOG_TAG = "LogHelper>---UQ>---";

    /**
     * Set once by the first outLogToFile call and never reset, so it names the log file for the
     * whole process lifetime.
     */
    private static String sessionTime;

    /**
     * Orders files oldest first by modification time; comparing the sign of the difference instead
     * of casting it to int keeps large gaps from overflowing.
     */
    static final class FileTimeComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            long lastModified = o1.lastModified() - o2.lastModified();
            return lastModified > 0L ? 1 : lastModified == 0L ? 0 : -1;
        }
    }

    /**
     * Removes entries whose last modification is more than seven days old, where 60*60*24*7 =
     * 604800 seconds.
     */
    private static void deleteLog(String path) {
        List<File> list = getLogFiles(path);
        long time = System.currentTimeMillis();
        if (list == null || list.size() < 0) {
            return;
        }
        for (File file : list) {
            // Age in whole seconds; e.g. a file modified eight days ago gives 691200, which
            // exceeds 604800, so it is deleted, a dated folder after the session files in it.
            long currLastModTime = (time - file.lastModified()) / 1000;
            if (currLastModTime > 60 * 60 * 24 * 7) {
                File[] files = file.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                file.delete();
            }
        }
    }

    /**
     * Returns null when the folder does not exist and an empty list when it holds seven entries or
     * fewer; otherwise it returns all entries sorted oldest first, so pruning only starts once
     * more than seven accumulate.
     */
    private static List<File> getLogFiles(String path) {
        List<File> list = null;
        try {
            File rootFile = new File(path);
            if (rootFile.exists()) {
                list = new ArrayList<File>();
                File[] files = rootFile.listFiles();
                if (files != null && files.length > 7) {
                    Arrays.sort(files, new FileTimeComparator());
                    list = Arrays.asList(files);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Logs with tag "USDK" only while isUQLogMode is true, which UPayGameUtils.setLogDebug decides
     * from manifest metadata.
     */
    public static void out(final Object tag, final Object msg) {
        if (UPayGameSDK.isUQLogMode) {
            Log.d("USDK", LOG_TAG + tag + msg);
        }
    }

    /**
     * Prints regardless of any mode flag.
     */
    public static void outLogAll(final Object tag, final Object msg) {
        System.out.println(LOG_TAG + tag + msg);
    }

    /**
     * Each call opens the session file in append mode, writes one entry and closes it; any
     * exception is printed and swallowed.
     */
    public static void outLogToFile(String text) {
        BufferedWriter bw = null;
        try {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String filename = dateFormat.format(now);
            String path = StorageHelper.getSdkDirectory();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            path += File.separator + "Log";
            deleteLog(path);
            // The entry named by today's date is created as a directory if absent, and the session
            // file is placed inside it.
            File file = new File(path, filename);
            if (!file.exists()) {
                file.mkdirs();
            }
            SimpleDateFormat dateFormatLog = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
            if (TextUtils.isEmpty(sessionTime)) {
                sessionTime = dateFormatLog.format(now);
            }
            String filePath = file.getAbsolutePath().toString() + File.separator + sessionTime + ".txt";
            bw = new BufferedWriter(new FileWriter(filePath, true));
            bw.write(LOG_TAG + dateFormatLog.format(now) + "========>" + text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
