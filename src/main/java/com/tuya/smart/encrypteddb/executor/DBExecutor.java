package com.tuya.smart.encrypteddb.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread on which the log set's tasks run, one after another.
 */
public class DBExecutor {
    private static ExecutorService singleThread;

    public static synchronized ExecutorService singleThread() {
        if (singleThread == null) {
            singleThread = Executors.newSingleThreadExecutor();
        }
        return singleThread;
    }
}
