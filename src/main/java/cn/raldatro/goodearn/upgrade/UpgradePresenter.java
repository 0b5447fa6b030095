/*
 * Runs the upgrade prompt. showDialog builds and fills an UpgradeDialog from an Upgrade record,
 * and its buttons lead either to exit or, once storage permissions are granted, to startDownload.
 * startDownload asks UpgradeManager whether the package is already downloaded, then either
 * installs it at once or shows progress and downloads it. Each outcome is passed to the optional
 * UpgradeCallback and dismisses the dialog. Exit calls the manager's resumeAll.
 */
package cn.raldatro.goodearn.upgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.upgrade.Upgrade;

import com.blankj.utilcode.util.AppUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;

/**
 * 更新弹窗显示.
 *
 */
public class UpgradePresenter {
    private UpgradeManager manager;
    private boolean downloading;

    private UpgradePresenter(UpgradeManager manager) {
        this.manager = manager;
    }

    public static UpgradePresenter create(UpgradeManager manager) {
        return new UpgradePresenter(manager);
    }

    /**
     * 展示升级对话框.
     */
    public void showDialog(Context context, Upgrade upgrade, UpgradeCallback callback) {

        // 显示一个固定界面
        UpgradeDialog upgradeDialog = new UpgradeDialog(context, R.style.DialogTheme);
        // The dialog is already on screen, so each setter here updates its view directly. Every
        // update type other than 1 keeps the exit button.
        upgradeDialog.setExitVisible(upgrade.getUpdateType() != 1); // 必须升级
        // A missing intro becomes an empty string, which makes setInfo hide its view. Any other
        // intro is trimmed.
        upgradeDialog.setInfo(!TextUtils.isEmpty(upgrade.getUpdateIntro()) ?
                upgrade.getUpdateIntro().trim() : "");
        upgradeDialog.setVersion(upgrade.getVersionName());
        upgradeDialog.setVersionTitle(upgrade.getVersionName());
        upgradeDialog.setIntro(AppUtils.getAppName());
        upgradeDialog.setPackageSize(upgrade.getPackageSize());
        // onConfirm casts the context to Activity, so showDialog needs an Activity context for
        // confirming to work.
        upgradeDialog.setListener(new UpgradeDialog.UpgradeListener() {
            @Override
            public void onConfirm() {
                // 请求存储读写权限,获得授权后开始下载
                new RxPermissions((Activity) context).requestEachCombined(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                ).subscribe(new Consumer() {
                    // requestEachCombined emits one Permission covering both storage permissions.
                    // granted is true only if both were granted; a denial starts nothing.
                    @Override
                    public void accept(Object o) throws Exception {
                        Permission permission = (Permission) o;
                        if (permission.granted) {
                            startDownload(upgrade, callback, upgradeDialog);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                        }
                    }
                });
            }

            // Reports cancel before dismissing, then calls resumeAll when a manager exists.
            @Override
            public void onExit() {
                //退出
                if (callback != null) {
                    callback.onCancel();
                }
                upgradeDialog.dismiss();
                if (manager != null) {
                    manager.resumeAll();
                }
            }
        });
    }

    /**
     * A non-null downloaded file for the app id skips the download and installs directly. Install
     * start, package added and missing file each notify the callback and dismiss the dialog.
     */
    private void startDownload(Upgrade upgrade, UpgradeCallback callback, UpgradeDialog upgradeDialog) {

        //如果本地的apk文件已经存在,就直接跳转到安装界面,而不应当去进行下载
        if (manager.getDownloadedFile(upgrade.appId) != null) {
            //apk文件已经下载完成,就直接进行安装
            manager.setInstallListener(new UpgradeManager.InstallListener() {
                @Override
                public void onInstallStart() {
                    if (callback != null) {
                        callback.onInstallStart();
                    }
                    upgradeDialog.dismiss();
                }

                @Override
                public void onPackageAdded(String packageName) {
                    if (callback != null) {
                        callback.onSuccess(packageName);
                    }
                    upgradeDialog.dismiss();
                }

                @Override
                public void onFileMissing() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    upgradeDialog.dismiss();
                }
            }).installApp(upgrade.appId);
        } else {
            //显示进度条
            upgradeDialog.setButtonsVisible(false);
            // Progress is passed as a percentage, so the bar's maximum is 100.
            upgradeDialog.setMaxProgress(100);
            // Cleared again by each of the four final callbacks below.
            downloading = true;
            manager.setProgressListener(new UpgradeManager.UpgradeListener() {
                @Override
                public void onDownloadComplete() {
                    if (callback != null) {
                        callback.onInstallStart();
                    }
                    upgradeDialog.dismiss();
                    downloading = false;
                }

                @Override
                public void onInstalled(String packageName) {
                    if (callback != null) {
                        callback.onSuccess(packageName);
                    }
                    upgradeDialog.dismiss();
                    downloading = false;
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    upgradeDialog.dismiss();
                    downloading = false;
                }

                @Override
                public void onError() {
                    // Errors reach the callback as onCancel; UpgradeCallback has no error method.
                    if (callback != null) {
                        callback.onCancel();
                    }
                    upgradeDialog.dismiss();
                    downloading = false;
                }

                @Override
                public void onProgress(long current, long total) {
                    //更新下载进度
                    float floatCurrent = new BigDecimal(current).floatValue();
                    // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. The cast
                    // truncates, so the bar reaches 100 only when current equals total.
                    float floatTotal = new BigDecimal(total).floatValue();
                    upgradeDialog.setProgress((int) ((floatCurrent / floatTotal) * 100));
                }
            }).download(upgrade);
        }
    }

    /**
     * Every call site checks for null, so callers may pass no callback.
     */
    public interface UpgradeCallback {
        /**
         * 取消回调.
         */
        void onCancel();

        void onSuccess(String packageName);

        void onInstallStart();
    }
}
