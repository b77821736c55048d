/*
 * Logs messages to logcat at once and appends them to a file under external storage in batches.
 * The static block runs on first use of the class and creates the shared synchronized list, the
 * log file and the writer thread. log() adds each message to the list, and the thread flushes the
 * list every 2 seconds.
 */
package com.selmeria.android.sdk_ideal.util;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.manager.FileManager;
import com.selmeria.android.sdk_ideal.manager.ReportStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Logger {

    private static File logFile;
    private static boolean enabled = true;
    private static List<String> pendingLogs;

    static {
        if (enabled) {
            pendingLogs = Collections.synchronizedList(new ArrayList<String>());
            Logger.initLogFile(IdealApplication.getContext());
            new LogWriterThread().start();
        }
    }

    private static void initLogFile(Context context) {
        try {
            String path = Environment.getExternalStorageDirectory() + FilePaths.LOG_PATH;
            FileManager.getInstance().createFile(path);
            logFile = new File(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void log(String TAG, String msg) {
        if (enabled) {
            pendingLogs.add(msg);
            Log.i(TAG, msg);
        }
    }

    /**
     * If the log file could not be set up, logcat gets a marker line instead; only msg, without
     * the tag, reaches the file, followed by "\n\r".
     */
    private static void writeToFile(String output) {
        if (logFile == null) {
            Log.i("-----------", String.valueOf(logFile));
        } else {
            try {
                ReportStore.getInstance().writeFile(logFile, output + "\n\r", true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static class LogWriterThread extends Thread {
        @Override
        public void run() {
            for (int i = 1; i < pendingLogs.size(); ++i) {
            }
            while (true) {
                SystemClock.sleep(2000);
                // Locking on the list itself makes log() callers wait during the flush, so no
                // message is added between the writes and clear() and then dropped.
                synchronized (pendingLogs) {
                    for (int j = 0; j < pendingLogs.size(); j++) {
                        writeToFile(pendingLogs.get(j));
                    }
                    pendingLogs.clear();
                }
            }
        }
    }
}
