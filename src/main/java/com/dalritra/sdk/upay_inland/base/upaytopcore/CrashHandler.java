/*
 * Writes an uncaught throwable's stack trace to a timestamped file in the SDK directory's
 * "Unhandled" folder. It then passes the same thread and throwable to whichever handler was the
 * default when this object was constructed.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获程序崩溃异常日志并写入文件，之后交给默认处理器。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private SimpleDateFormat dateFormat;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Second resolution: two crashes within the same second map to the same file name.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss", Locale.getDefault());
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Date now = new Date(System.currentTimeMillis());
        String time = dateFormat.format(now);
        String sdkPath = StorageHelper.getSdkDirectory();
        // With no SDK directory nothing is written; the previous default handler still runs.
        if (TextUtils.isEmpty(sdkPath)) {
            defaultHandler.uncaughtException(t, e);
            return;
        }
        String dirPath = sdkPath + File.separator + "Unhandled";
        String filePath = dirPath + File.separator + "Ex." + time + ".txt";
        String stack = null;
        StringWriter string = new StringWriter();
        PrintWriter writer = new PrintWriter(string);
        e.printStackTrace(writer);// 将错误信息输出到writer
        stack = string.toString();// 转换成字符串
        writer.close();// 释放资源
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    defaultHandler.uncaughtException(t, e);
                    return;
                }
            }
            // Opened without append, so a file with the same name is overwritten.
            BufferedWriter bw = new BufferedWriter(new FileWriter(filePath));
            try {
                bw.write(stack);
                bw.flush();
            } finally {
                bw.close();
            }
        } catch (IOException ee) {
            ee.printStackTrace();
        }
        // Reached after a successful write or a caught IOException, so the previous handler still
        // runs in both cases.
        defaultHandler.uncaughtException(t, e);
    }
}
