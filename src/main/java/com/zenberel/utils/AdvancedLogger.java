package com.zenberel.utils;

import android.content.Context;

import com.zenberel.delivery.client.DostavistaClientApplication;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the lines written through Log in a file of the app's files dir. When that file passes
 * MAX_SIZE it becomes the previous log and a new one starts; the combined log (previous, then
 * current) is what the feedback mail attaches.
 */
public class AdvancedLogger {
    private static final String LOG_FILE = "app.log";
    private static final String PREVIOUS_LOG_FILE = "app.previous.log";
    private static final long MAX_SIZE = 512 * 1024;

    static synchronized void write(String level, String message) {
        Context context = DostavistaClientApplication.getAppContext();
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), LOG_FILE);
        if (file.length() > MAX_SIZE) {
            file.renameTo(new File(context.getFilesDir(), PREVIOUS_LOG_FILE));
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new DateTime() + " " + level + " " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("AdvancedLogger", "cannot write log", e);
        }
    }

    /**
     * Copies the previous and the current log into one file of the external cache dir (the
     * internal one when there is none), readable by the mail app.
     */
    public static synchronized File getCombinedLog(Context context) throws Exception {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File combined = new File(dir, "log.txt");
        try (OutputStream out = new FileOutputStream(combined)) {
            for (String name : new String[]{PREVIOUS_LOG_FILE, LOG_FILE}) {
                File part = new File(context.getFilesDir(), name);
                if (!part.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return combined;
    }
}
