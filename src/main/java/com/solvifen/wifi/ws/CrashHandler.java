/*
 * Installs itself as the process's default uncaught-exception handler when constructed. For each
 * crash it appends the time, thread name and stack trace to crash.log in the app's files
 * directory, then passes the exception on to the handler that was installed before.
 */
package com.solvifen.wifi.ws;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常：追加写入 files/crash.log，再交给原来的处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        // Keeps the application context, so a handler created from an Activity does not hold on to
        // that Activity.
        this.context = context.getApplicationContext();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // true opens the file in append mode, so earlier crashes stay in the log.
            PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            out.println(new Date() + " " + thread.getName());
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Chaining keeps the platform's usual crash behaviour, such as ending the process.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
