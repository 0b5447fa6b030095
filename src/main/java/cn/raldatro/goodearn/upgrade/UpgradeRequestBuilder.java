/*
 * Collects download parameters and passes them in a single call to the DownloadController
 * singleton.
 */
package cn.raldatro.goodearn.upgrade;

/**
 * Only url, save path and callback have setters; package name, app version, md5 and retry count
 * stay null or 0 when passed on.
 */
public class UpgradeRequestBuilder {
    private String packageName;
    private String appVersion;
    private String url;
    private int retryCount;
    private String savePath;
    private String md5;
    private DownloadController.DownloadListener callback;

    private UpgradeRequestBuilder() {
    }

    public static UpgradeRequestBuilder create() {
        return new UpgradeRequestBuilder();
    }


    public UpgradeRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpgradeRequestBuilder setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public UpgradeRequestBuilder setCallback(DownloadController.DownloadListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call submits a new addDownload with the current field values and returns its result
     * unchanged; the builder can be changed and executed again.
     */
    public long execute() {
        return DownloadController.getInstance().addDownload(
                packageName,
                appVersion,
                url,
                savePath,
                md5,
                retryCount,
                callback
        );


    }
}
