/*
 * Drains the entries queued in LogBuffer into a text file in the app's external files storage,
 * using a background thread. onCreate sets the running flag and names and creates the file.
 * onStartCommand starts a LogWriterThread unless logging is disabled or a writer is still alive.
 * onDestroy clears the flag, so the writer's loop ends, writes what it still holds and closes the
 * file. The flag and the file are shared between the service's main-thread callbacks and the
 * writer thread.
 */
package com.dalravik.tingting.ui.services.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tt.common.log.LogBuffer;
import com.tt.common.log.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志服务
 */
public class LogService extends Service {
    private File logFile;

    /**
     * Volatile so the writer thread sees the false set by onDestroy; the writer checks it once per
     * pass.
     */
    private volatile boolean running;

    private LogWriterThread logWriterThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any writer can start, so the writer's first loop check passes.
        running = true;
        String timeStampFormatterString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA).format(new Date());
        // The path is the string form of the external files directory for "tt_", followed directly
        // by the formatted time and ".txt". A second service created within the same second gets
        // the same name, and the writer then appends to that file because it opens it in append
        // mode.
        String log_dir = getApplicationContext().getExternalFilesDir("tt_") + timeStampFormatterString + ".txt";
        logFile = new File(log_dir);
        if (!logFile.exists()) {
            try {
                // A failure to create the file is only printed; the service keeps running and the
                // writer tries to open the path itself later.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A writer is created only when none exists or the previous one has finished, so repeated
        // start commands do not run writers side by side.
        if (!Logger.isDisabled() && (logWriterThread == null || !logWriterThread.isAlive())) {
            // Only one writer runs at a time; it uses the running flag and the one
            // file.
            logWriterThread = new LogWriterThread();
            logWriterThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    class LogWriterThread extends Thread {

        @Override
        public void run() {
            super.run();

            FileWriter fw = null;
            LogBuffer logBuffer = LogBuffer.getInstance();
            // Collects lines across passes until enough text has built up to be worth a write.
            StringBuffer sb = new StringBuffer();
            try {
                fw = new FileWriter(logFile.getPath(), true);
                // Every queued entry is taken on each 500 ms pass.
                while (running) {
                    try {
                        // Fetches the singleton again if the first lookup gave null.
                        if (logBuffer == null) logBuffer = LogBuffer.getInstance();
                        while (logBuffer.getLogQueue().size() > 0) {
                            String log = logBuffer.getLogQueue().pollFirst();
                            if (log != null) {
                                sb.append(log);
                                sb.append("\n");
                            }
                        }
                    } catch (Throwable e) {
                        // An error while draining is printed and the loop goes on; lines already
                        // appended stay in sb.
                        e.printStackTrace();
                    }
                    // Writes are batched by size. Ten 150-character entries (1510 characters with
                    // their newlines) trigger a write, while three (453 characters) wait for later
                    // passes.
                    if (sb.length() > 1024) {
                        fw.write(sb.toString());
                        fw.flush();
                        sb.delete(0, sb.length());
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After running turns false, whatever remains, however short, is written so that
                // buffered lines are not lost on shutdown.
                if (sb.length() > 0) {
                    fw.write(sb.toString());
                    fw.flush();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // fw stays null if opening the file failed, and then there is nothing to close.
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
