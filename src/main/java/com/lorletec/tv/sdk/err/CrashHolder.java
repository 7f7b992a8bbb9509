/*
 * onCreate installs this object as the default handler and keeps the handler it replaced. Each
 * crash is written to a log file and then passed on to that kept handler.
 */
package com.lorletec.tv.sdk.err;

import android.content.Context;

import com.lorletec.tv.sdk.util.DWBLOG;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes the trace of an uncaught exception to the app's files dir, then hands it on.
 */
public class CrashHolder implements Thread.UncaughtExceptionHandler {

    private static CrashHolder instance;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHolder getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHolder();
        }
        // Each call replaces the context, so the last one given decides the files dir.
        instance.context = context;
        return instance;
    }

    public void onCreate() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Checking for itself keeps a second onCreate from storing this object as previous, which
        // would make it call itself.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The timestamped name gives each crash its own file.
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            DWBLOG.e("CrashHolder: " + e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
