/*
 * Thread pool for downloads with a bounded queue of 128 and named threads; threads beyond the core
 * size are added only once that queue is full.
 */
package cn.raldatro.goodearn.upgrade;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor extends ThreadPoolExecutor {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Static, so numbering continues across every pool this class creates: Downloader #1, #2
        // and so on.
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Downloader #" + this.counter.getAndIncrement());
        }
    };

    private DownloadExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(128), threadFactory);
    }

    public static DownloadExecutor create(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
        return new DownloadExecutor(corePoolSize, maxPoolSize, keepAliveSeconds);
    }
}
