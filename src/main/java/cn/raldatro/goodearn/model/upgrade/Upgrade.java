/*
 * Version data that the app only reads through getters. The one exception is appId, a public field
 * that the app writes directly.
 */
package cn.raldatro.goodearn.model.upgrade;

/**
 * Version info from api/version. updateType 1 means the update is forced; appId is set by the app.
 */
public class Upgrade {
    /**
     * The int version can be compared numerically; versionName is only display text.
     */
    private int version;
    private String versionName;
    private String downloadUrl;
    private String packageName;
    private int packageSize;
    private String updateIntro;
    /**
     * Any value other than 1, including 0 when the field is absent, means the update is not
     * forced.
     */
    private int updateType;
    public int appId;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getUpdateIntro() {
        return updateIntro;
    }

    public int getUpdateType() {
        return updateType;
    }
}
