/*
 * Shows the app's about screen. When the screen is created it fetches the latest upgrade record
 * and shows either the installed version name or a new-version prompt row. Three rows open web
 * pages. Tapping the prompt row starts an upgrade check, which can show a download dialog. The
 * upgrading flag stops a second check from starting while one is pending; only the dialog's
 * success and cancel callbacks set it back to false.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.model.upgrade.Upgrade;
import cn.raldatro.goodearn.model.upgrade.UpgradeWrapper;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.upgrade.UpgradeChecker;
import cn.raldatro.goodearn.upgrade.UpgradeManager;
import cn.raldatro.goodearn.upgrade.UpgradePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AboutActivity extends Base2Activity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_version_next)
    View llVersionNext;

    private UpgradeChecker upgradeChecker;
    private UpgradePresenter upgradeDownloader;
    /**
     * Set when a check starts and reset only by the dialog's onSuccess or onCancel; no other path
     * resets it.
     */
    private boolean upgrading;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_about;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("关于我们");
        requestVersionInfo(AppInfo.getVersionCode());
    }

    @OnClick({R.id.ll_agreement_service, R.id.ll_privacy_policy, R.id.ll_disclaimer, R.id.ll_version_next})
    public void onClick(View view) {
        switch (view.getId()) {
            //用户协议
            case R.id.ll_agreement_service:
                Navigator.openWebPage(this, ApiConfig.agreementUrl, true);
                break;
            //隐私政策
            case R.id.ll_privacy_policy:
                Navigator.openWebPage(this, ApiConfig.privacyUrl, true);
                break;
            //免责声明
            case R.id.ll_disclaimer:
                Navigator.openWebPage(this, ApiConfig.ruleUrl, true);
                break;
            // This row is visible only after requestVersionInfo has found a newer version, so
            // normally a check can only be started from here when an update exists.
            case R.id.ll_version_next:
                checkForUpgrade();
                break;
        }
    }

    /**
     * 检查更新
     */
    private void checkForUpgrade() {

        if (!upgrading) {
            upgrading = true;
            upgradeChecker = UpgradeChecker.create();
            upgradeChecker.setListener(new UpgradeChecker.UpgradeListener() {
                @Override
                public void onUpgradeAvailable(Upgrade info) {
                    // The version is copied into appId before the same object is given to the
                    // newer-version check and the dialog.
                    info.appId = info.getVersion();
                    UpgradeManager upgradeManager = UpgradeManager.create(AboutActivity.this);
                    if (upgradeManager.isNewerVersion(info)) {
                        // The dialog is shown only when the record is newer and has a download
                        // URL; otherwise the check ends silently.
                        if (!TextUtils.isEmpty(info.getDownloadUrl())) {
                            upgradeDownloader = UpgradePresenter.create(upgradeManager);
                            upgradeDownloader.showDialog(AboutActivity.this, info, new UpgradePresenter.UpgradeCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    upgrading = false;
                                }

                                @Override
                                public void onCancel() {
                                    upgrading = false;
                                }

                                @Override
                                public void onInstallStart() {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onNoUpdate() {

                }
            }).checkForUpgrade(AppInfo.getVersionCode());
        }
    }


    /**
     * The request runs on the IO scheduler and its result comes back on the main thread, where the
     * views are updated. The versionCode argument is not read; the comparison uses AppInfo's
     * version code.
     */
    public void requestVersionInfo(int versionCode) {
        RetrofitClient.createService(ApiService.class)
                .getUpgrade(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeWrapper>() {
                    @Override
                    public void accept(UpgradeWrapper result) throws Exception {
                        // A nonzero result code leaves the version text and the row as they were
                        // in the layout.
                        if (result.code == 0) {
                            Upgrade data = result.data;
                            // A null record, or a version that is not greater than the installed
                            // one, counts as no update. For example, a record with version 12
                            // against installed version 12 shows the installed version name.
                            if (data == null || data.getVersion() <= AppInfo.getVersionCode()) {
                                tvVersion.setText("版本V" + AppInfo.getVersionName());
                                // INVISIBLE hides the row but still takes up its space in the
                                // layout.
                                llVersionNext.setVisibility(View.INVISIBLE);
                            } else {
                                tvVersion.setText("发现新版本");
                                llVersionNext.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable th) {
                        // A request failure is shown the same way as no update.
                        tvVersion.setText("版本V" + AppInfo.getVersionName());
                        llVersionNext.setVisibility(View.INVISIBLE);
                    }
                }));
    }

}
