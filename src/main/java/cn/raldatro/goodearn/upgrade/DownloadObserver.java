/*
 * No-op progress and status callbacks; subclasses override only what they need.
 */
package cn.raldatro.goodearn.upgrade;

public abstract class DownloadObserver {
    public void onProgress(long downloadedBytes, long totalBytes) {
    }

    public void onStatus(byte status) {
    }
}
