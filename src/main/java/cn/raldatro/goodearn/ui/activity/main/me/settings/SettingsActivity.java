/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, WeChat link, cache
 * clearing and logout. The user passed in the launching Intent fills the screen. Each edit updates
 * the shared loginUser/userBean pair and saves it through UserSession, and most edits also call
 * the server. Results arrive three ways: onActivityResult for the nickname screen, EventBus events
 * for the phone change and WeChat login, and TakePhoto callbacks for the avatar. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.holder.TextHolder;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.model.request.UserRo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.MultipartUtil;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.dialog.ChangeImageDialog;
import cn.raldatro.goodearn.ui.dialog.GlobalTwoDialog;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.TitleBar;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoFragmentActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends TakePhotoFragmentActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_settings_face)
    CircleImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wx_status)
    TextView tvStatus;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    /**
     * Obtained in onCreate. createImageUri configures it again before each avatar pick, so it must
     * not be null by the time the face row is tapped.
     */
    private TakePhoto takePhoto;
    /**
     * The session user whose nested UserBean is edited. Every change is written back into it with
     * setUser and then persisted, so the saved copy stays in step with the screen.
     */
    private User loginUser;
    private UserBean userBean;

    /**
     * The user is stored under the key "user", the same key loadUserInfo reads. User must be
     * Serializable, because it is read back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_settings);
        // Binding must come before initTitleBar and loadUserInfo, which both use the bound views.
        ButterKnife.bind(this);
        // Needed so onWXLoginSuccess and onGetNewPhone receive events.
        EventBus.getDefault().register(this);
        takePhoto = getTakePhoto();

        initTitleBar();
        loadUserInfo();
    }

    private void initTitleBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_E2533E).init();
        titleBar.setBackgroundResource(R.color.color_E2533E);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle("设置");
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the logout row's space in the layout when no one is
        // signed in.
        if (UserSession.isLoggedIn()) {
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            tvLogout.setVisibility(View.INVISIBLE);
        }

    }

    private void loadUserInfo() {
        loginUser = (User) getIntent().getSerializableExtra("user");
        // With no "user" extra, both user fields stay null and the views keep their layout
        // defaults. The phone and WeChat rows check for that, while other paths assume they are
        // set.
        if (loginUser != null) {
            userBean = loginUser.getUser();
            // A blank avatar URL falls back to the bundled default face drawable.
            Glide.with(this)
                    .load(TextHelper.isNotBlank(userBean.getAvatar()) ? userBean.getAvatar() : R.drawable.ic_default_face)
                    .into(ivFace);
            tvName.setText(userBean.getNickname());
            tvPhone.setText(TextHelper.maskPhone(userBean.getMobile()));
            // WeChat counts as linked exactly when the user has a non-blank openid. The same test
            // chooses between unbinding and binding in onClick.
            tvStatus.setText(TextHelper.isNotBlank(userBean.getWxOpenid()) ? "已授权" : "未授权");
        }
    }

    @OnClick({R.id.ll_face, R.id.ll_name, R.id.ll_phone, R.id.ll_wx, R.id.ll_clean, R.id.tv_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_face:
                ChangeImageDialog dialog = ChangeImageDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "ChangeImageDialog");
                dialog.setListener(new ChangeImageDialog.OnImageChooseListener() {
                    @Override
                    public void onSourceChosen(int type) {
                        // The URI is built, and compression and options are set, before the source
                        // is known, so the gallery path also gets the same TakePhoto
                        // configuration.
                        final Uri uri = createImageUri();
                        if (type == 1) {
                            RxPermissions rxPermissions = new RxPermissions(SettingsActivity.this);
                            // requestEachCombined emits a single Permission for the requested set.
                            // Capture starts only when it is granted.
                            rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) throws Exception {
                                            if (permission.granted) {
                                                takePhoto.onPickFromCapture(uri);
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                            }
                                        }
                                    });
                        } else if (type == 2) {
                            takePhoto.onPickFromGallery();
                        }
                    }
                });
                break;
            case R.id.ll_name:
                // Request code 1 is the one onActivityResult matches to apply the new nickname.
                startActivityForResult(ModifyNameActivity.createIntent(this, TextHelper.getText(tvName)), 1);
                break;
            case R.id.ll_phone:
                if (userBean != null) {
                    // The new number comes back later as a TextHolder event handled by
                    // onGetNewPhone, not as an activity result.
                    startActivity(ModifyPhoneCurActivity.createIntent(this, userBean.getMobile()));
                }
                break;
            case R.id.ll_wx:
                if (userBean != null) {
                    if (TextHelper.isNotBlank(userBean.getWxOpenid())) {
                        new GlobalTwoDialog(this, "", "解除绑定？", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "解除绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                unbindWeChat();
                            }
                        }).show();
                    } else {
                        // The outcome of the WeChat login comes back as an EmptyBean event handled
                        // by onWXLoginSuccess.
                        requestWeChatLogin();
                    }
                }
                break;
            case R.id.ll_clean:
                // Empties Glide's memory cache here, then its disk cache and the files under
                // getCacheDir() on an io thread, and shows the toast when that is done.
                Glide.get(this).clearMemory();
                // Glide only allows clearDiskCache off the main thread, which is why this work
                // goes on Schedulers.io.
                Observable.fromCallable(() -> {
                    Glide.get(MyApplication.getInstance()).clearDiskCache();
                    return deleteContents(getCacheDir());
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cleared -> ToastUtil.showCustomToast(this, R.layout.toast_right, "清除成功"));
                break;
            case R.id.tv_logout:
                ToastUtil.showCustomToast(this, R.layout.toast_right, "注销成功");
                // The session is cleared, logged-in flag first and then the saved user, before the
                // screen closes.
                UserSession.setLoggedIn(false);
                UserSession.saveUser(null);
                finish();
                break;
        }
    }

    /**
     * Deletes everything under dir depth-first but keeps dir itself. A subdirectory is deleted
     * only after its own contents are; the && stops deleting a directory whose recursion failed.
     * The &= keeps the result false after any failure, but the loop still tries the rest. A null
     * listFiles, from a non-directory or a read error, yields true. Example: dir holding a.txt and
     * sub/b.txt deletes a.txt, then b.txt, then sub, and returns true.
     */
    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean deleted = true;
        for (int i = 0; files != null && i < files.length; i++) {
            deleted &= (!files[i].isDirectory() || deleteContents(files[i])) && files[i].delete();
        }
        return deleted;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginSuccess(EmptyBean emptyBean) {
        if (emptyBean != null) {
            tvStatus.setText("已授权");
            // The session user is reloaded because the WeChat login flow, not this screen, stored
            // the new openid.
            loginUser = UserSession.loadUser();
            userBean = loginUser.getUser();
            ToastUtil.showCustomToast(this, R.layout.toast_right, "授权成功");
        }
    }

    private void unbindWeChat() {
        RetrofitClient.createService(ApiService.class)
                .unbindWx()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        // Only code 0 changes state. The openid is set to "" so the isNotBlank
                        // checks now treat the account as unlinked, and the change is persisted.
                        if (result.getCode() == 0) {
                            tvStatus.setText("未授权");
                            userBean.setWxOpenid("");
                            loginUser.setUser(userBean);
                            UserSession.saveUser(loginUser);
                            ToastUtil.showCustomToast(SettingsActivity.this, R.layout.toast_right, "解绑成功");
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    private void requestWeChatLogin() {
        // send oauth request
        IWXAPI api = MyApplication.getInstance().getWxApi();
        // Without the WeChat app installed there is nothing to send the request to, so the method
        // stops after the toast.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("请安装微信客户端之后再进行登录");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // In WeChat's OAuth flow the state value is returned unchanged with the auth response.
        req.state = "carjob_wx_login";
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 is the nickname screen. The name is applied locally and persisted first, then
            // sent to the server as a partial update.
            if (requestCode == 1) {
                String name = data.getStringExtra("name");
                tvName.setText(name);
                userBean.setNickname(name);
                loginUser.setUser(userBean);
                UserSession.saveUser(loginUser);
                UserRo userRo = new UserRo();
                userRo.setNickname(name);
                updateUserInfo(userRo);
            }
        }
    }

    /**
     * Keeps the most recent number received from the phone-change flow.
     */
    private String newPhone;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNewPhone(TextHolder holder) {
        if (holder != null) {
            newPhone = holder.getText();
            // The number is masked on screen, but the full number is stored in the user bean and
            // session.
            tvPhone.setText(TextHelper.maskPhone(newPhone));
            userBean.setMobile(newPhone);
            loginUser.setUser(userBean);
            UserSession.saveUser(loginUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a partial profile update holding only the fields set on userRo. A failed request goes
     * to the error consumer.
     */
    private void updateUserInfo(UserRo userRo) {
        RetrofitClient.createService(ApiService.class)
                .saveSettings(userRo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        // Any other code is ignored without a message.
                        if (result.getCode() == 0) {
                            ToastUtil.showToast("更改成功");
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    // region 修改头像

    private Uri createImageUri() {
        // 创建File对象，用于存储拍照后的图片
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // mkdirs creates the temp folder under external storage on first use. The
        // millisecond-based file name keeps later captures from reusing an earlier file.
        if (!outputImage.getParentFile().exists()) {
            outputImage.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(outputImage);
        configCompress(takePhoto);
        configTakePhoto(takePhoto);
        return imageUri;
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        // Only the last image of the result is used. Its compressed file is shown at once, before
        // the upload finishes.
        Glide.with(this).load(new File(images.get(images.size() - 1).getCompressPath())).into(ivFace);
        uploadAvatar(new File(images.get(images.size() - 1).getCompressPath()));
    }

    private void uploadAvatar(File file) {
        // With no network nothing is uploaded, but the new avatar stays shown locally.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            HashMap<String, Object> params = new HashMap<>();
            // The params map is empty and only the first built part is sent.
            List<MultipartBody.Part> parts = MultipartUtil.buildParts("file", file, params);
            RetrofitClient.createService(ApiService.class)
                    .uploadFile(parts.get(0))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult<String>>() {
                        @Override
                        public void accept(HttpResult<String> result) {
                            // The returned data is saved as the avatar only if it is non-blank and
                            // a URL. The profile update then sends just the avatar field.
                            if (result.getCode() == 0 && TextHelper.isNotBlank(result.getData()) && RegexUtils.isURL(result.getData())) {
                                userBean.setAvatar(result.getData());
                                loginUser.setUser(userBean);
                                UserSession.saveUser(loginUser);
                                UserRo userRo = new UserRo();
                                userRo.setAvatar(result.getData());
                                updateUserInfo(userRo);
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                        }
                    }));
        }
    }

    private void configTakePhoto(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        // Rotation correction is on, so captured or picked images are turned upright before use.
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, false);
    }
    // endregion
}
