/*
 * Base activity that adds shared screen behaviour: status-layout setup for error and empty states,
 * ending refresh or load-more animations, analytics session calls on resume and pause, and a popup
 * offering to search whatever text is on the clipboard. Each onResume records the first launch
 * time and runs the clipboard check. onStop records the background time and logs an access event
 * when the app's own process is neither foreground nor visible. The clipboard popup coordinates
 * across activities through a DialogManagerBean kept in ModelCache. Its clipboard lock is set
 * while a popup is pending and released by either button or by onDestroy.
 */
package cn.raldatro.goodearn.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.DialogManagerBean;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodSharePage;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.home.HomeFragment;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.InputMethodLeakFixer;
import cn.raldatro.goodearn.util.ModelCache;
import cn.raldatro.goodearn.widget.CenterDialog;

import com.blankj.utilcode.util.FragmentUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class GenericActivity extends BaseActivity {

  /**
   * Shared lock state, reloaded from ModelCache on each clipboard check and written back after
   * every change, so other activities see the same locks.
   */
  DialogManagerBean dialogManager;
  /**
   * Popup currently offered by this activity; non-null from creation until a button or onDestroy
   * dismisses and clears it, and while it is showing no second popup is created.
   */
  CenterDialog popupDialog;
  /**
   * Set by initStatusLayout and null until then, so subclasses must call that before switching
   * status layouts.
   */
  public StatusLayoutManager statusLayoutManager;

  /**
   * Callbacks for taps on the error layout (retry) and on the empty layout's noMessageView
   * (empty).
   */
  public interface StatusClickListener {
    void onRetryClick();

    void onEmptyClick();
  }

  /**
   * Wraps the given content view with the no_network error layout and the no_messagetip empty
   * layout, routing their child taps to the listener. If the network is already unavailable the
   * error layout is shown at once; otherwise the content stays as it is.
   */
  public void initStatusLayout(View view, StatusClickListener statusClickListener) {
    statusLayoutManager =
        new StatusLayoutManager.Builder(view)
            .setErrorLayout(inflateView(R.layout.no_network))
            .setEmptyLayout(inflateView(R.layout.no_messagetip))
            .setEmptyClickViewID(R.id.noMessageView)
            .setOnStatusChildClickListener(
                new DefaultOnStatusChildClickListener() {
                  @Override
                  public void onErrorChildClick(View view) {
                    statusClickListener.onRetryClick();
                  }

                  @Override
                  public void onEmptyChildClick(View view) {
                    statusClickListener.onEmptyClick();
                  }
                })
            .build();
    if (!NetworkErrorHandler.isNetworkAvailable()) {
      statusLayoutManager.showErrorLayout();
    }
  }

  /**
   * Ends the pull-to-refresh animation when isRefresh is true; otherwise ends load-more, and when
   * the third argument is true it ends in the no-more-data state so further load-more stops. A
   * null layout is ignored.
   */
  public void finishLoading(
      boolean isRefresh, SmartRefreshLayout smartRefreshLayout, boolean hasNext) {
    if (smartRefreshLayout != null) {
      if (isRefresh) {
        smartRefreshLayout.finishRefresh();
      } else {
        if (hasNext) {
          smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
          smartRefreshLayout.finishLoadMore();
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    MobclickAgent.onResume(this);

    // launchTime is process-wide and is set only while it is still zero, so later resumes keep the
    // original launch moment.
    if (MyApplication.launchTime == 0) {
      MyApplication.launchTime = System.currentTimeMillis();
    }
    checkClipboardContent(this);
  }

  /** 检查剪贴板 */
  public void checkClipboardContent(Context dialogContext) {
    // Splash, login, guide and share pages never get the popup, so the check stops there for them.
    try {
      Context activity = dialogContext;
      if (activity instanceof SplashActivity) {
        return;
      } else if (activity instanceof LoginActivity) {
        return;
      } else if (activity instanceof GuideActivity) {
        return;
      } else if (activity instanceof GoodSharePage) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A missing bean means no lock has been stored yet, so a fresh one is used in its place.
    dialogManager = ModelCache.getInstance().get(DialogManagerBean.class);
    if (dialogManager == null) {
      dialogManager = new DialogManagerBean();
    }
    // The popup appears only when neither the notification-permission lock nor the clipboard lock
    // is held and this activity has no popup on screen.
    if (!dialogManager.isNotifyPermissionLock()
        && !dialogManager.isClipBoardLock()
        && (popupDialog == null || !popupDialog.isShowing())) {
      // A clipboard with no text ends the check without touching the lock.
      if (ClipboardUtils.getClipboardText(dialogContext) == null) {
        return;
      }
      final String clipboardText = ClipboardUtils.getClipboardText(dialogContext).toString();
      if (!TextUtils.isEmpty(clipboardText)) {
        // Setting and storing the lock before the popup appears keeps other activities that resume
        // meanwhile from opening a second one.
        dialogManager.setClipBoardLock(true);
        ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
        // Clearing the clipboard means the same text is not offered again on the next resume.
        ClipboardUtils.clearClipboard(dialogContext);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_searchcontent, null);
        TextView searchContent = (TextView) popupView.findViewById(R.id.search_content);
        searchContent.setText(clipboardText);
        popupDialog = new CenterDialog(this, popupView, R.style.DialogTheme);
        // Not cancelable, so the dialog closes only through one of the two buttons or onDestroy,
        // each of which releases the lock.
        popupDialog.setCancelable(false);
        // Shows the dialog again after 500 ms unless a button has already cleared popupDialog.
        popupView.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                // the dialog may already have been closed by a button
                if (popupDialog != null) {
                  popupDialog.show();
                }
              }
            },
            500);

        popupView
            .findViewById(R.id.text_cancel)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialogManager.setClipBoardLock(false);
                    ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
                    popupDialog.dismiss();
                    popupDialog = null;
                    // On the main screen, a visible HomeFragment has its onResume run again once
                    // the popup closes.
                    if (GenericActivity.this instanceof MainActivity) {
                      Fragment fragment =
                          FragmentUtils.getTopShow(getSupportFragmentManager());
                      if (fragment != null && fragment instanceof HomeFragment) {
                        fragment.onResume();
                      }
                    }
                  }
                });
        popupView
            .findViewById(R.id.text_confirm)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Logs the search with the clipboard text as keyword and search_type 0, then
                    // releases the lock and opens search results for that text.
                    MyLoggerMo myLoggerMo = new MyLoggerMo();
                    myLoggerMo.search_keyword = clipboardText;
                    myLoggerMo.search_type = 0;
                    DataStatistics.getInstance().collectParams(LogType.SEARCH_GOODS, myLoggerMo);
                    dialogManager.setClipBoardLock(false);
                    ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);

                    Navigator.openGoodSearchResult(dialogContext, clipboardText, 0);

                    popupDialog.dismiss();
                    popupDialog = null;
                  }
                });
        popupDialog.show();
      } else {
        // Empty clipboard text leaves the lock released and stores the bean, which also saves one
        // that was freshly created.
        dialogManager.setClipBoardLock(false);
        ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The stop counts as going to background only when the app's own process is no longer
    // foreground or visible; stops while switching between the app's activities are skipped.
    if (!isAppInForeground()) {
      MyApplication.backgroundTime = System.currentTimeMillis();

      DataStatistics.getInstance().collectParams(LogType.APP_ACCESS, null);
    }
  }

  /**
   * Finds the running process whose name equals the package name and returns true if its
   * importance is foreground or visible. A null or empty process list, or no matching process,
   * gives false.
   */
  private boolean isAppInForeground() {
    ActivityManager activityManager =
        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    final String packageName = getApplicationContext().getPackageName();
    List<ActivityManager.RunningAppProcessInfo> appProcesses =
        activityManager.getRunningAppProcesses();
    if (appProcesses == null || appProcesses.isEmpty()) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.processName.equals(packageName)) {
        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            || appProcess.importance
                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Hands this activity to the leak watcher after destruction, then runs the input method leak
    // fix with the application context.
    MyApplication.getRefWatcher(this).watch(this);
    InputMethodLeakFixer.fixInputMethodLeak(getApplicationContext());
    // dialogManager is always set when popupDialog is non-null, since the clipboard check loads it
    // before creating the dialog.
    if (popupDialog != null) {
      // closed without a button: release the lock as the buttons do
      dialogManager.setClipBoardLock(false);
      ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
      popupDialog.dismiss();
      popupDialog = null;
    }
  }
}
