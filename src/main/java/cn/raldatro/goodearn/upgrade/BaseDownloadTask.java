package cn.raldatro.goodearn.upgrade;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable part of a download task: subclasses report state and progress, and every registered
 * observer hears of it on the reporting thread.
 */
public abstract class BaseDownloadTask {

    private final CopyOnWriteArrayList<DownloadObserver> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(DownloadObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterAll() {
        observers.clear();
    }

    protected void onStateChanged(byte state) {
        for (DownloadObserver observer : observers) {
            observer.onStatus(state);
        }
    }

    protected void onProgressChanged(long loaded, long total) {
        for (DownloadObserver observer : observers) {
            observer.onProgress(loaded, total);
        }
    }
}
