/*
 * Hosts the main screen's bottom tabs. onCreate binds views, starts the ad logging service when
 * delayed statistics are on, and builds one fragment per tab from the tab list in
 * MyApplication.loadVo. It then asks for storage, network and phone-state permissions. The
 * fragments list keeps tab order, and the tab listener uses a tab position as an index into it;
 * selectTab adds a fragment to the content container the first time it is needed. Each onResume
 * starts an upgrade check, and onDestroy stops the logging service and uploads the visit log.
 */
package cn.raldatro.goodearn.ui.activity.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.AdLoggerService;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.model.upgrade.Upgrade;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.main.commonlistfragment.Commonlistfragment;
import cn.raldatro.goodearn.ui.activity.main.h5.H5Fragment;
import cn.raldatro.goodearn.ui.activity.main.home.BannerClickHelper;
import cn.raldatro.goodearn.ui.activity.main.home.HomeFragment;
import cn.raldatro.goodearn.ui.activity.main.hot.HotFragment;
import cn.raldatro.goodearn.ui.activity.main.me.MeFragment;
import cn.raldatro.goodearn.upgrade.UpgradePresenter;
import cn.raldatro.goodearn.upgrade.UpgradeManager;
import cn.raldatro.goodearn.upgrade.UpgradeChecker;
import cn.raldatro.goodearn.util.DateUtil;
import cn.raldatro.goodearn.util.FragmentUtils;
import cn.raldatro.goodearn.util.SpHelper;
import cn.raldatro.goodearn.widget.CustomizeTabLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends GenericActivity {

    /**
     * Filled by addTab in the order the tabs appear; selectTab and the tab listener read it by tab
     * position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private HomeFragment homeFragment;
    private HotFragment hotFragment;
    private MeFragment meFragment;
    private H5Fragment h5Fragment;
    private Commonlistfragment commonListFragment;
    @BindView(R.id.tabLayout)
    CustomizeTabLayout mTabLayout;
    /**
     * Set from saved state in addTab and by each tab selection.
     */
    private int selectedIndex = 0;
    /**
     * Bundle key that addTab reads the saved tab index from.
     */
    public static String replaceFragmentKey = "ActivityFragmentReplace";

    private UpgradeChecker upgradeChecker;
    private UpgradePresenter upgradeDialog;

    /**
     * Set when a check starts and cleared only when the download callback reports success; while
     * it is true, checkUpgrade does nothing, even on later resumes.
     */
    private boolean upgradeChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // While statistics are delayed, AdLoggerService runs for this activity's lifetime;
        // onDestroy stops it under the same test.
        if (DataStatistics.sDelayed) {
            startService(new Intent(this, AdLoggerService.class));
        }
        initTabs(savedInstanceState);
        requestPermissions();
        // A push message clicked while the app was in the background, handed on by SplashActivity.
        if (getIntent().hasExtra("UMengMsg")) {
            BannerClickHelper.handleBannerClick((BannerBean) getIntent().getSerializableExtra("UMengMsg"), this);
        }
    }

    private void initTabs(Bundle savedInstanceState) {
        // With no tab configuration, no fragment is made, the tab layout gets no data and no
        // listener is set.
        if(MyApplication.loadVo == null || MyApplication.loadVo.getTabbars() == null || MyApplication.loadVo.getTabbars().size() <= 0){
            return;
        }
        List<LoadVo.TabbarsEntity> tabbars = MyApplication.loadVo.getTabbars();
        for(int i=0; i<tabbars.size(); i++){
            addTab(savedInstanceState, tabbars.get(i));
        }
        // Tab data is given only after every fragment has been listed, so that positions line up
        // with the fragments list.
        mTabLayout.setTabData(tabbars);

        // The first fragment is added (unless a restore already brought it back) and the first tab
        // is marked current, whatever selectedIndex was restored to.
        if(fragments != null && fragments.size() > 0){
            mTabLayout.setCurrentTab(0);
            selectTab(0);
        }
        mTabLayout.setOnTabSelectedListener(new CustomizeTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // The status bar is made transparent again on every tab change.
                ImmersionBar.with(MainActivity.this).transparentStatusBar().init();
                selectedIndex = position;
                selectTab(selectedIndex);
                mTabLayout.setCurrentTab(selectedIndex);
                // A fragment that is already visible is left alone. A hidden one is shown, and the
                // home fragment also gets onResume called by hand.
                if(!fragments.get(selectedIndex).isVisible()){
                    FragmentUtils.showFragment(fragments.get(selectedIndex));
                    if(fragments.get(selectedIndex) instanceof HomeFragment){
                        fragments.get(selectedIndex).onResume();
                    }
                }
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * Tab type decides the fragment: 0 home, 2 hot, 1 me, 4 or 5 common list, and any other type
     * an H5 page if it has a config. On restore, the existing fragment is found by class instead
     * of being created again, or created if that tab was never opened. The contains check keeps
     * one instance from being listed twice.
     */
    private void addTab(Bundle savedInstanceState, LoadVo.TabbarsEntity tab){
        if(tab.getType() == 0){//首页
            if (savedInstanceState == null) {
                homeFragment = HomeFragment.newInstance();
            } else {
                // Every matching branch reads the same saved int, so selectedIndex ends up the
                // same whichever tab type reads it last.
                selectedIndex = savedInstanceState.getInt(replaceFragmentKey);
                homeFragment = (HomeFragment) FragmentUtils.findFragment(getSupportFragmentManager(), HomeFragment.class);
            }
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
            }
            if(!fragments.contains(homeFragment)){
                fragments.add(homeFragment);
            }
        }else if(tab.getType() == 2){
            if (savedInstanceState == null) {
                hotFragment = HotFragment.newInstance();
            } else {
                selectedIndex = savedInstanceState.getInt(replaceFragmentKey);
                hotFragment = (HotFragment) FragmentUtils.findFragment(getSupportFragmentManager(), HotFragment.class);
            }
            if (hotFragment == null) {
                hotFragment = HotFragment.newInstance();
            }
            if(!fragments.contains(hotFragment)){
                fragments.add(hotFragment);
            }
        }else if(tab.getType() == 1){//个人中心
            if (savedInstanceState == null) {
                meFragment = MeFragment.newInstance();
            } else {
                selectedIndex = savedInstanceState.getInt(replaceFragmentKey);
                meFragment = (MeFragment) FragmentUtils.findFragment(getSupportFragmentManager(), MeFragment.class);
            }
            if (meFragment == null) {
                meFragment = MeFragment.newInstance();
            }
            if(!fragments.contains(meFragment)){
                fragments.add(meFragment);
            }
        }else if(tab.getType() == 4 || tab.getType() == 5){
            if (savedInstanceState == null) {
                commonListFragment = Commonlistfragment.newInstance();
            } else {
                selectedIndex = savedInstanceState.getInt(replaceFragmentKey);
                commonListFragment = (Commonlistfragment) FragmentUtils.findFragment(getSupportFragmentManager(), Commonlistfragment.class);
            }
            if (commonListFragment == null) {
                commonListFragment = Commonlistfragment.newInstance();
            }
            if (!fragments.contains(commonListFragment)) {
                fragments.add(commonListFragment);
            }
        }else{
            if(tab.getConfig() != null){
                // The H5 fragment gets its page address through the static ApiConfig.currentUrl,
                // which is set before the fragment is made or found.
                ApiConfig.currentUrl = tab.getConfig();
                if (savedInstanceState == null) {
                    h5Fragment = H5Fragment.newInstance();
                } else {
                    selectedIndex = savedInstanceState.getInt(replaceFragmentKey);
                    h5Fragment = (H5Fragment) FragmentUtils.findFragment(getSupportFragmentManager(), H5Fragment.class);
                }
                if (h5Fragment == null) {
                    h5Fragment = H5Fragment.newInstance();
                }
                if(!fragments.contains(h5Fragment)){
                    fragments.add(h5Fragment);
                }
            }
        }
    }

    /**
     * Checks the fragment manager's list first, so a fragment that was restored or added earlier
     * is not added to contentContainer a second time.
     */
    private void selectTab(int position){
        if(!FragmentUtils.getFragments(getSupportFragmentManager()).contains(fragments.get(position))){
            FragmentUtils.addFragment(getSupportFragmentManager(), fragments.get(position), R.id.contentContainer, false, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the home fragment's notice popup is showing, returning false stops every touch
        // sent to this window from reaching its views.
        if (homeFragment != null && homeFragment.noticePopup != null) {
            if (homeFragment.noticePopup.isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches onCreate: the service started there is stopped and the visit category log is
        // uploaded, again only when DataStatistics.sDelayed is set.
        if (DataStatistics.sDelayed) {
            stopService(new Intent(this, AdLoggerService.class));
            DataStatistics.getInstance().upload(null, LogType.VISIT_CATEGORY);
        }
    }

    /**
     * The dialog appears only when the manager reports a newer version with a non-empty download
     * URL, and then only for update type 1 or the day's first check. For example, type 0 already
     * checked today gives no dialog, while type 1 shows the dialog on each check.
     */
    private void checkUpgrade(){
        if (!upgradeChecking) {
            upgradeChecking = true;
            upgradeChecker = UpgradeChecker.create();
            upgradeChecker.setListener(new UpgradeChecker.UpgradeListener() {
                @Override
                public void onUpgradeAvailable(Upgrade upgrade) {
                    // appId is given the version value before the manager compares versions.
                    upgrade.appId = upgrade.getVersion();
                    UpgradeManager manager = UpgradeManager.create(MainActivity.this);
                    if (manager.isNewerVersion(upgrade) && !TextUtils.isEmpty(upgrade.getDownloadUrl())) {
                        // For type 1, the daily check is skipped by short-circuit, so the day is
                        // not recorded in that case.
                        if (upgrade.getUpdateType() == 1 || !isUpgradeCheckedToday()) {
                            upgradeDialog = UpgradePresenter.create(manager);
                            upgradeDialog.showDialog(MainActivity.this, upgrade, new UpgradePresenter.UpgradeCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSuccess(String fileName) {
                                    upgradeChecking = false;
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
     * 检测当天是否已经判断过App更新
     *
     * @return true - 已经检测过， false - 还未检测
     */
    private boolean isUpgradeCheckedToday() {
        String lastCheckedTime = SpHelper.getString("update", null);
        String now = DateUtil.formatDate(System.currentTimeMillis());
        // Compares formatted date strings. When they differ, today's string is stored, so the
        // first call of a day returns false and later calls that day return true.
        boolean isToday = TextUtils.equals(lastCheckedTime, now);
        if (!isToday) {
            SpHelper.putValue("update", now);
        }
        return isToday;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUpgrade();
    }

    private void requestPermissions(){
        // requestEachCombined emits a single Permission that combines the results for all four
        // permissions.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if(permission.granted){
                        }else if(permission.shouldShowRequestPermissionRationale){
                        }else{

                        }
                    }
                });
    }
}
