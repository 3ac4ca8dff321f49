/*
 * Appends to, reads and deletes a single crash.log file in the running Application's files
 * directory, located through CqMasUtils.getApp on every call. All three methods synchronize on the
 * one instance, so a read never sees a half-written crash and a delete cannot interleave with an
 * append.
 */
package org.cocos2dx.lua.rateapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crash log, one file in the application's files dir.
 */
public class ApiLocalUtils {

    private static final ApiLocalUtils instance = new ApiLocalUtils();

    public static ApiLocalUtils getInstance() {
        return instance;
    }

    private File file() {
        return new File(CqMasUtils.getApp().getFilesDir(), "crash.log");
    }

    /** Adds a crash to the log, after any that wasn't uploaded yet. */
    public synchronized void saveCrashLog(String crash) throws IOException {
        // Append mode keeps earlier entries until clearCrashLog deletes the file.
        OutputStream out = new FileOutputStream(file(), true);
        try {
            out.write(crash.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** @return the saved log, or "" when there is none */
    public synchronized String getCrashLog() {
        try {
            InputStream in = new FileInputStream(file());
            try {
                ByteArrayOutputStream log = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Reads until read returns -1 at end of file. A missing file throws
                // FileNotFoundException, which is an IOException, so the method returns "".
                for (int n; (n = in.read(chunk)) > 0; ) {
                    log.write(chunk, 0, n);
                }
                return log.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void clearCrashLog() {
        // The result of delete is ignored, so a missing file is not treated as an error.
        file().delete();
    }
}
