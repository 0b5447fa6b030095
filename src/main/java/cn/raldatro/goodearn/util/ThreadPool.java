/*
 * Shared pool for short background jobs; idle threads are reused and end after a minute.
 */
package cn.raldatro.goodearn.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
