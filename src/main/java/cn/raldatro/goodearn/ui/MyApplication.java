/*
 * Application class that prepares the process. On creation it registers the WeChat API and
 * initializes network, storage, download, logging and session helpers. It then resets
 * clipboard-popup locks, starts Umeng push and the Alibaba trade SDK, reports first activation,
 * shrinks Glide's bitmap pool and installs a leak watcher. Static fields hold process-wide values
 * that screens read and write, such as launch and background times and the server config in
 * loadVo, which the config getters search by key. A lifecycle callback counts started activities
 * to know when the app is in the background, which decides how a push notification click is
 * routed.
 */
package cn.raldatro.goodearn.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.ChannelReader;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.UuidStore;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.model.DialogManagerBean;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.ui.activity.main.home.BannerClickHelper;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.upgrade.CacheDbManager;
import cn.raldatro.goodearn.upgrade.DownloadController;
import cn.raldatro.goodearn.upgrade.InstalledPackageQuerier;
import cn.raldatro.goodearn.upgrade.Singleton;
import cn.raldatro.goodearn.util.FileManager;
import cn.raldatro.goodearn.util.ModelCache;
import cn.raldatro.goodearn.util.NetworkStatusTracker;
import cn.raldatro.goodearn.util.SpHelper;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.orhanobut.logger.Logger;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

  /**
   * Created at the end of onCreate and read through getRefWatcher.
   */
  private RefWatcher refWatcher;
  public static long launchTime = 0L;
  public static long backgroundTime = 0L;
  /**
   * Set first thing in onCreate, so later init code and getInstance see it.
   */
  private static MyApplication instance;

  public static String pendingUrl;
  /**
   * Written only by ForegroundTracker; true once the count of started activities reaches zero.
   */
  private boolean isInBackground;

  /**
   * Null until set, in which case every config getter returns an empty string.
   */
  public static LoadVo loadVo;

  private IWXAPI wxApi;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Loads secondary dex files before onCreate so classes in them can be used.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    initWeChat();

    // 网络状态管理初始化
    NetworkStatusTracker.init(this);
    AppInfo.init(this);
    FileManager.getInstance(this);
    CacheDbManager.init(this);
    Singleton.reset();
    UuidStore.init(this);
    // A UUID is generated only when UuidStore has none.
    if (TextUtils.isEmpty(UuidStore.getUuid())) {
      UuidStore.generateUuid();
    }

    DownloadController.init(this);

    Logger.init(AppInfo.getPackageName());

    UserSession.setAppContext(this.getApplicationContext());
    // Registered before any activity starts, so the started count matches the activities on
    // screen.
    registerActivityLifecycleCallbacks(new ForegroundTracker());

    // Clears both dialog locks still held in ModelCache, so a lock that was never released cannot
    // block the clipboard popup.
    resetDialogLocks();
    initUmeng();
    initAlibc();
    InstalledPackageQuerier.init(this);

    reportActivation();
    limitImageCacheSize();
    refWatcher = createRefWatcher();
  }

  public static MyApplication getInstance() {
    return instance;
  }

  /** 显示佣金 */
  public static String getCommissionRate() {
    // Logged out, this returns the value of commissionRateLevel1. Logged in, it looks for
    // commissionRateLevel plus the user's type, so type 2 matches commissionRateLevel2. The first
    // match wins, and no match, no config or no user gives an empty string.
    String rate = "";
    if (loadVo != null && loadVo.getConfigs() != null && loadVo.getConfigs().size() > 0) {
      List<LoadVo.ConfigsEntity> configs = loadVo.getConfigs();
      // Loaded once before the loop; when it or its inner user is null, every config is skipped
      // while logged in.
      User user = UserSession.loadUser();
      for (LoadVo.ConfigsEntity config : configs) {
        if (!UserSession.isLoggedIn()) {
          if (config.getKey().equals("commissionRateLevel1")) {
            rate = config.getVal();
            break;
          }
        } else {
          if (user == null || user.getUser() == null) {
            continue;
          }
          String type = "commissionRateLevel" + user.getUser().getType();
          if (config.getKey().equals(type)) {
            rate = config.getVal();
            break;
          }
        }
      }
    }
    return rate;
  }

  /** 淘宝授权需要打开的url */
  public static String getTaobaoAuthenUrl() {
    // Returns the value of the first config keyed taobaoAuthenUrl, or an empty string when loadVo,
    // its configs or a match are missing.
    String url = "";
    if (loadVo != null && loadVo.getConfigs() != null && loadVo.getConfigs().size() > 0) {
      for (LoadVo.ConfigsEntity config : loadVo.getConfigs()) {
        if (config.getKey().equals("taobaoAuthenUrl")) {
          url = config.getVal();
          break;
        }
      }
    }
    return url;
  }

  public static String getSupervisorWx() {
    // Same first-match key lookup, for supervisorWx.
    String wx = "";
    if (loadVo != null && loadVo.getConfigs() != null && loadVo.getConfigs().size() > 0) {
      for (LoadVo.ConfigsEntity config : loadVo.getConfigs()) {
        if (config.getKey().equals("supervisorWx")) {
          wx = config.getVal();
          break;
        }
      }
    }
    return wx;
  }

  public static String getSupervisorWxQrcode() {
    // Same first-match key lookup, for supervisorWxQrcode.
    String qrcode = "";
    if (loadVo != null && loadVo.getConfigs() != null && loadVo.getConfigs().size() > 0) {
      for (LoadVo.ConfigsEntity config : loadVo.getConfigs()) {
        if (config.getKey().equals("supervisorWxQrcode")) {
          qrcode = config.getVal();
          break;
        }
      }
    }
    return qrcode;
  }

  private void resetDialogLocks() {
    // Only an existing bean is updated; when none is cached there is no lock to clear.
    DialogManagerBean dialogManager = ModelCache.getInstance().get(DialogManagerBean.class);
    if (dialogManager != null) {
      dialogManager.setNotifyPermissionLock(false);
      dialogManager.setClipBoardLock(false);
      ModelCache.getInstance().put(DialogManagerBean.class, dialogManager);
    }
  }

  /** 初始化友盟推送 */
  private void initUmeng() {
    // Initializes Umeng with the channel from ChannelReader before PushAgent is used.
    UMConfigure.init(
        this, "YOUR_UMENG_APP_KEY", ChannelReader.getChannel(), UMConfigure.DEVICE_TYPE_PHONE , "YOUR_UMENG_MESSAGE_SECRET");
    PushAgent mPushAgent = PushAgent.getInstance(this);
    mPushAgent.setResourcePackageName("com.sou.goodearn");
    mPushAgent.setNotificationPlaySound(1);
    mPushAgent.setDisplayNotificationNumber(5);
    // 注册消息推送
    mPushAgent.register(
        new IUmengRegisterCallback() {
          @Override
          public void onSuccess(String s) {
            // Stores the device token under ApiConfig.umengTokenKey. A failed registration is
            // ignored and leaves any stored token as it was.
            SpHelper.putValue(ApiConfig.umengTokenKey, s);
          }

          @Override
          public void onFailure(String s, String s1) {}
        });

    mPushAgent.setNotificationClickHandler(
        new UmengNotificationClickHandler() {
          @Override
          public void dealWithCustomAction(Context context, UMessage uMessage) {
            // 自定义点击处理
            if (isInBackground) {
              // With no started activity, the app starts again through SplashActivity with the
              // banner in the UMengMsg extra. NEW_TASK is needed to start an activity from the
              // application context.
              Intent intent = new Intent(MyApplication.this, SplashActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.putExtra("UMengMsg", buildBannerFromMessage(uMessage));
              startActivity(intent);
            } else {
              // In the foreground, the banner is handled right away.
              handleNotificationClick(uMessage);
            }
          }

          @Override
          public void openUrl(Context context, UMessage uMessage) {
            // Default handling of URL and activity clicks is kept.
            super.openUrl(context, uMessage);
          }

          @Override
          public void openActivity(Context context, UMessage uMessage) {
            super.openActivity(context, uMessage);
          }
        });
  }

  /** 初始化阿里百川SDK */
  private void initAlibc() {
    // Initialization runs asynchronously and its result is only logged.
    AlibcTradeSDK.asyncInit(
        this,
        new AlibcTradeInitCallback() {
          @Override
          public void onSuccess() {
            Log.e("initAlibc", "初始化成功");
          }

          @Override
          public void onFailure(int code, String msg) {
            Log.e("initAlibc", code + msg);
          }
        });
  }

  /** 初始化微信sdk */
  private void initWeChat() {
    // The API object is created only once, while registering the app ID runs on every call.
    if (wxApi == null) {
      wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
  }

  public IWXAPI getWxApi() {
    return wxApi;
  }

  /** 统一处理通知栏点击 */
  private void handleNotificationClick(UMessage uMessage) {
    // 点击通知，需要跳转到对应的页面
    BannerBean bannerBean = buildBannerFromMessage(uMessage);
    // Opens the page the banner targets, using the application as context.
    BannerClickHelper.handleBannerClick(bannerBean, this);
  }

  /** 构建umeng传过来的数据 */
  private BannerBean buildBannerFromMessage(UMessage uMessage) {
    // Every field comes from the push message's extra map; a missing key gives null, which is
    // stored as is for the string fields.
    Map<String, String> map = uMessage.extra;
    String bannerType = map.get("bannerType");
    String bannerTypeId = map.get("bannerTypeId");
    String createTime = map.get("createTime");
    String id = map.get("id");
    String name = map.get("name");
    String orderNum = map.get("orderNum");
    String platform = map.get("platform");
    String status = map.get("status");
    String targetId = map.get("targetId");
    String targetType = map.get("targetType");
    String updateTime = map.get("updateTime");
    String url = map.get("url");

    BannerBean bannerBean = new BannerBean();
    // Numeric fields are parsed only when non-empty, leaving the bean's defaults otherwise; a
    // non-numeric value throws NumberFormatException, which is not caught here.
    if (!TextUtils.isEmpty(bannerType)) {
      bannerBean.setBannerType(Integer.parseInt(bannerType));
    }
    if (!TextUtils.isEmpty(bannerTypeId)) {
      bannerBean.setBannerTypeId(Integer.parseInt(bannerTypeId));
    }
    bannerBean.setCreateTime(createTime);
    if (!TextUtils.isEmpty(id)) {
      bannerBean.setId(Integer.parseInt(id));
    }
    bannerBean.setName(name);
    if (!TextUtils.isEmpty(orderNum)) {
      bannerBean.setOrderNum(Integer.parseInt(orderNum));
    }
    if (!TextUtils.isEmpty(platform)) {
      bannerBean.setPlatform(Integer.parseInt(platform));
    }
    if (!TextUtils.isEmpty(status)) {
      bannerBean.setStatus(Integer.parseInt(status));
    }
    bannerBean.setTargetId(targetId);
    if (!TextUtils.isEmpty(targetType)) {
      bannerBean.setTargetType(Integer.parseInt(targetType));
    }
    bannerBean.setUpdateTime(updateTime);
    bannerBean.setUrl(url);
    bannerBean.pageFromType = 4; // umeng消息推送
    return bannerBean;
  }

  /** 上报激活信息 */
  private void reportActivation() {
    // Clears the upload-in-progress flag at every launch.
    SpHelper.putValue("isUploadingDatastatis", false);
    // Activation is logged only while AppIsActivation is still false.
    if (!SpHelper.getBoolean("AppIsActivation", false)) {
      // 如果没有激活过app，则执行激活
      DataStatistics.getInstance().collectParams(LogType.APP_ACTIVATION, null);
    }
  }

  private void limitImageCacheSize() {
    // Reads the pool's current maximum and writes a quarter of it into the private maxSize field
    // by reflection, so a 64 MB pool becomes 16 MB. If the field is absent or inaccessible, the
    // error is printed and the size stays unchanged.
    BitmapPool bitmapPool = Glide.get(this).getBitmapPool();
    long maxSizeBytes = bitmapPool.getMaxSize();
    try {
      Field maxSize = bitmapPool.getClass().getDeclaredField("maxSize");
      maxSize.setAccessible(true);
      maxSize.set(bitmapPool, maxSizeBytes / 4L);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started minus activities stopped.
     */
    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
      startedCount++;
      isInBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Reaching zero means no activity is visible. For example, A starts (1), B starts (2), A
      // stops (1, foreground), then B stops (0, background).
      startedCount--;
      if (startedCount == 0) {
        isInBackground = true;
      } else {
        isInBackground = false;
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
  }

  private RefWatcher createRefWatcher() {
    // Inside LeakCanary's own analyzer process a disabled watcher is returned instead of
    // installing there.
    return LeakCanary.isInAnalyzerProcess(this) ? RefWatcher.DISABLED : LeakCanary.install(this);
  }

  public static RefWatcher getRefWatcher(Context context) {
    // Casts the application context, so any context of this app works.
    MyApplication app = (MyApplication) context.getApplicationContext();
    return app.refWatcher;
  }
}
