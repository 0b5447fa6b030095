package cn.raldatro.goodearn.upgrade;

/**
 * Only channel, save path and callback have setters; package name, app version, file name and
 * version code stay null or 0 when passed on.
 */
public class UpgradeRequestBuilder {
    private String packageName;
    private String appVersion;
    private String channel;
    private int versionCode;
    private String savePath;
    private String fileName;
    private DownloadController.DownloadListener callback;

    private UpgradeRequestBuilder() {
    }

    public static UpgradeRequestBuilder create() {
        return new UpgradeRequestBuilder();
    }


    public UpgradeRequestBuilder setChannel(String channel) {
        this.channel = channel;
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
     * Returns the id produced by DownloadController.addDownload.
     */
    public long execute() {
        return DownloadController.getInstance().addDownload(
                packageName,
                appVersion,
                channel,
                savePath,
                fileName,
                versionCode,
                callback
        );


    }
}
