/*
 * Installs one default handler for the whole process. It writes each uncaught exception, stamped
 * with local time and the thread's name, to the ApiLocalUtils crash log, then passes it to the
 * handler that was installed before it. Nothing is caught until init has run, and init is also
 * where the earlier handler is remembered.
 */
package org.cocos2dx.lua.rateapi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves each uncaught exception to the crash log, then hands it on to the handler that was there
 * before.
 */
public class ApiCrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ApiCrashExceptionHandler instance = new ApiCrashExceptionHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static ApiCrashExceptionHandler getInstance() {
        return instance;
    }

    /** A second call keeps the first one's handler, so a crash is not handed back to this one. */
    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            StringWriter trace = new StringWriter();
            // Captures the full stack trace, causes included, as text.
            e.printStackTrace(new PrintWriter(trace));
            // A new SimpleDateFormat is made for each crash because that class is not thread-safe
            // and crashes can come from any thread.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ApiLocalUtils.getInstance().saveCrashLog(time + " thread " + thread.getName() + "\n" + trace);
        } catch (Exception ignored) {
            // The crash still goes on to the handler before.
        } finally {
            // When no handler was installed before, nothing more happens after logging.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
