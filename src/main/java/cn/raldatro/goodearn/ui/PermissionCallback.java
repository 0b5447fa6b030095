package cn.raldatro.goodearn.ui;

/**
 * Result of BaseActivity.requestPermissions: granted when every permission asked for was granted.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
