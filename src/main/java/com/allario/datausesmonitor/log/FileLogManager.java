/*
 * Called to create the log folder; with CRASH_TO_FILE it also installs a default handler that
 * writes the stack trace to a file, then hands the crash to whichever handler was in place before.
 */
package com.allario.datausesmonitor.log;

import android.os.Environment;

import com.allario.datausesmonitor.utils.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Makes the app's log folder on external storage and, when Constant.CRASH_TO_FILE is set, writes
 * each uncaught crash to a file there.
 */
public final class FileLogManager {

    public static void init() {
        final File folder = new File(Environment.getExternalStorageDirectory(), Constant.LOG_DIR);
        folder.mkdirs();
        if (Constant.CRASH_TO_FILE) {
            // Read before replacing it, so the chain goes to the earlier handler and not back into
            // this one.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    try (PrintWriter writer = new PrintWriter(new File(folder, "crash_" + System.currentTimeMillis() + ".txt"))) {
                        throwable.printStackTrace(writer);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Passing the crash on keeps the platform's usual crash handling after the
                    // file is written, and it also runs when the file could not be opened.
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }
}
