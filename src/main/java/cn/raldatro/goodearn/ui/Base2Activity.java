/*
 * Base for activities backed by a layout file. onCreate inflates getLayoutId(), binds views with
 * ButterKnife, and styles the status and title bars according to overridable hooks, chiefly
 * getThemeType. Every resume feeds analytics and may offer the clipboard text as a product search
 * in a dialog; this is coordinated across activities through a DialogManagerBean lock kept in
 * ModelCache. onStop records when the whole app leaves the foreground.
 */
package cn.raldatro.goodearn.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.DialogManagerBean;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodSharePage;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.home.HomeFragment;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.InputMethodLeakFixer;
import cn.raldatro.goodearn.util.ModelCache;
import cn.raldatro.goodearn.widget.TitleBar;
import cn.raldatro.goodearn.widget.CenterDialog;

import com.blankj.utilcode.util.FragmentUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class Base2Activity extends AppCompatActivity {
    private static final String TAG = Base2Activity.class.getSimpleName();
    public Activity activity;
    protected Context context;
    public TitleBar titleBar;
    public int screenWidth, screenHeight;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind and findViewById, or there are no views
        // to bind.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        activity = this;
        context = this;
        // Measured in pixels from the default display, once at creation time.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        if (hasStatusBar()) {
            setupStatusBar();
        }
        if (hasTitleBar()) {
            // When hasTitleBar() is true, the layout must contain R.id.title_bar, because
            // setActionTextColor below is called on it without a null check.
            titleBar = (TitleBar)findViewById(R.id.title_bar);
            setupTitleBar();
            if (hasBackButton()) {
                setupBackButton();
            }
            titleBar.setActionTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getRefWatcher(this).watch(this);
        if (hasStatusBar()) {
            ImmersionBar.with(this).destroy();
        }
        InputMethodLeakFixer.fixInputMethodLeak(getApplicationContext());
        if (clipboardDialog != null) {
            // Closed without a button: release the lock as the buttons do.
            dialogManager.setClipBoardLock(false);
            ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
            clipboardDialog.dismiss();
            clipboardDialog = null;
        }
    }


    protected boolean hasStatusBar() {
        return true;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Theme 0 gives a white bar with a black title, and theme 1 a colored bar with a white title
     * and white back icon. Any other value skips the status bar setup and leaves the title bar and
     * back icon unstyled.
     */
    protected int getThemeType() {
        return 0;
    }

    protected void setupStatusBar() {
        int theme = getThemeType();
        if (theme == 0) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .barColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .navigationBarDarkIcon(true, 0.2f)
                    .init();
        } else if (theme == 1) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_E2533E)
                    .init();
        }
    }

    protected void setupTitleBar() {
        if (titleBar == null) {
            return;
        }
        int theme = getThemeType();
        if (theme == 0) {
            titleBar.setBackgroundResource(R.color.white);
            titleBar.setTitleColor(Color.BLACK);
        } else if (theme == 1) {
            titleBar.setBackgroundResource(R.color.color_E2533E);
            titleBar.setTitleColor(Color.WHITE);
        }
    }

    protected void setupBackButton() {
        if (titleBar == null) {
            return;
        }
        int theme = getThemeType();
        if (theme == 0) {
            titleBar.setLeftImageResource(R.drawable.ic_back_global);
        } else if (theme == 1) {
            titleBar.setLeftImageResource(R.drawable.ic_back_white);
        }
        // The listener is set for every theme, so back always finishes the activity, even when no
        // icon was set.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void launchActivity(Class<?> cls) {
        launchActivity(cls, null);
    }

    protected void launchActivity(Class<?> cls, Bundle extra) {
        Intent intent = new Intent(context, cls);
        if (null != extra) {
            intent.putExtras(extra);
        }
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // MyApplication.launchTime is written only while it is 0, so the first resume after it is
        // zeroed fixes the launch time.
        if (MyApplication.launchTime == 0) {
            MyApplication.launchTime = System.currentTimeMillis();
        }
        if (shouldCheckClipboard()) {
            checkClipboard(this);
        }
    }

    protected boolean shouldCheckClipboard() {
        return true;
    }

    /**
     * Kept per activity, so a second resume while the dialog is up does not open another dialog.
     */
    CenterDialog clipboardDialog;
    DialogManagerBean dialogManager;

    public void checkClipboard(final Context context) {
        try {
            // The activities listed below skip the check entirely. If the cast fails, the
            // exception is printed and the check carries on.
            Base2Activity baseActivity = (Base2Activity) context;
            //启动页不检查粘贴板内容
            if ((Object) baseActivity instanceof SplashActivity || baseActivity instanceof LoginActivity || (Object) baseActivity instanceof GuideActivity) {
                return;
            } else if ((Object) baseActivity instanceof GoodSharePage) {
                //分享页不检查粘贴板内容
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogManager = ModelCache.getInstance().get(DialogManagerBean.class);
        if (dialogManager == null) {
            dialogManager = new DialogManagerBean();
        }
        // The locks are shared across activities through ModelCache. While any clipboard dialog is
        // open, or the notification-permission lock is set, no other activity opens a dialog.
        if (dialogManager.isNotifyPermissionLock() || dialogManager.isClipBoardLock()) {
            return;
        }
        if (clipboardDialog != null && clipboardDialog.isShowing()) {
            return;
        }
        String text;
        // The clipboard is read twice. A null result ends the check without touching the lock.
        if (ClipboardUtils.getClipboardText(context) == null) {
            return;
        } else {
            text = ClipboardUtils.getClipboardText(context).toString();
        }
        if (!TextUtils.isEmpty(text)) {
            // The lock is set and saved before the dialog shows. The clipboard is cleared so the
            // same text is not offered again on the next resume.
            dialogManager.setClipBoardLock(true);
            ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
            ClipboardUtils.clearClipboard(context);

            final String clipText = text;
            View view = LayoutInflater.from(this).inflate(R.layout.popup_searchcontent, null);
            TextView textView = (TextView) view.findViewById(R.id.search_content);
            textView.setText(clipText);
            clipboardDialog = new CenterDialog(this, view, R.style.DialogTheme);
            // The dialog is not cancelable, so it closes only through the cancel or confirm
            // button or with the activity, and each releases the lock.
            clipboardDialog.setCancelable(false);
            clipboardDialog.show();
            //取消搜索
            view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.setClipBoardLock(false);
                    ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
                    clipboardDialog.dismiss();
                    clipboardDialog = null;

                    //取消搜索关闭弹窗后刷新主页
                    if (context instanceof MainActivity) {
                        Fragment fragment = FragmentUtils.getTopShow(getSupportFragmentManager());
                        if (fragment!=null&& fragment instanceof HomeFragment) {
                            fragment.onResume();
                        }
                    }

                }
            });
            //查找
            view.findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLoggerMo logParams = new MyLoggerMo();
                    logParams.search_keyword = clipText;
                    logParams.search_type = 0;
                    // Logs a SEARCH_GOODS event with the clipboard text as its keyword before
                    // opening the search results for that text.
                    DataStatistics.getInstance().collectParams(LogType.SEARCH_GOODS, logParams);

                    dialogManager.setClipBoardLock(false);
                    ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
                    Navigator.openGoodSearchResult(context, clipText, 0);
                    clipboardDialog.dismiss();
                    clipboardDialog = null;
                }
            });
            // Shows the dialog again after 500 ms; the null check skips this if a button has
            // already closed it.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // the dialog may already have been closed by the user
                    if (clipboardDialog != null) {
                        clipboardDialog.show();
                    }
                }
            }, 500);
        } else {
            // Empty text also releases the lock and saves it, so later checks are not blocked.
            dialogManager.setClipBoardLock(false);
            ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //是否在后台运行(本算法只判断当前APP进入后台，不会判断是否其他APP进入前台)
        if (!isAppForeground()) {
            MyApplication.backgroundTime = System.currentTimeMillis();
            DataStatistics.getInstance().collectParams(LogType.APP_ACCESS, null);
        }
    }

    /**
     * 判断当前App是否在前台
     */
    private boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
        // A null or empty process list counts as background.
        if (runningProcess == null || runningProcess.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcess) {
            // Only the process whose name exactly matches the package counts; other processes of
            // the app are ignored.
            if (runningAppProcessInfo.processName.equals(packageName)) {
                int importance = runningAppProcessInfo.importance;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || importance == ActivityManager
                        .RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }
}
