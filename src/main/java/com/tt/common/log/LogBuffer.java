package com.tt.common.log;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The log lines that wait to be written to the log file. When it is full, the oldest line is
 * dropped for a new one.
 */
public final class LogBuffer {

    private static final int CAPACITY = 1000;

    private static final LogBuffer INSTANCE = new LogBuffer();

    private final LinkedBlockingDeque<String> logQueue = new LinkedBlockingDeque<>(CAPACITY);

    private LogBuffer() {
    }

    public static LogBuffer getInstance() {
        return INSTANCE;
    }

    public LinkedBlockingDeque<String> getLogQueue() {
        return logQueue;
    }

    public void add(String log) {
        while (!logQueue.offerLast(log)) {
            logQueue.pollFirst();
        }
    }
}
