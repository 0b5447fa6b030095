/*
 * Phone-number step of login. The user enters a number, and Next sends a login code for it; when
 * the server answers with code 0, it opens the captcha screen with the number and any non-blank
 * openId. Next is enabled only while the field has text. The screen listens for EmptyBean on the
 * default EventBus and closes when login completes.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.blankj.utilcode.util.RegexUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入手机号登录
 */
public class LoginMobileActivity extends Base2Activity implements TextWatcher {

    @BindView(R.id.et_phone_number)
    EditText mPhone;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Overwritten in onCreate by the "openId" extra, which is null when the starting intent lacks
     * it.
     */
    private String openId = "";

    public LoginMobileActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_mobile;
    }

    /**
     * Builds the intent that carries openId into this screen; onCreate reads it back under the
     * same key.
     */
    public static Intent newIntent(Context packageContext, String openId) {
        Intent intent = new Intent(packageContext, LoginMobileActivity.class);
        intent.putExtra("openId", openId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("登录");

        openId = getIntent().getStringExtra("openId");

        // A stored user's mobile number prefills the field with the cursor at its end, so an
        // 11-digit number puts the cursor at 11.
        if(UserSession.loadUser() != null && UserSession.loadUser().getUser() != null){
            mPhone.setText(UserSession.loadUser().getUser().getMobile());
            mPhone.setSelection(mPhone.getText().length());
        }
        // The watcher is attached only after this call, so the prefill above does not trigger it.
        // This explicit call sets the button for the initial text.
        updateNextButton();

        mPhone.addTextChangedListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(EmptyBean bean) {
        if(bean != null){
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButton();
    }

    /**
     * Only emptiness is checked here; the number's format is checked in clickNext.
     */
    private void updateNextButton(){
        if(TextHelper.isNotEmpty(mPhone)){
            btnNext.setBackgroundResource(R.drawable.bg_btn_login);
            btnNext.setEnabled(true);
        }else{
            btnNext.setBackgroundResource(R.drawable.bg_btn_login_gray);
            btnNext.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_next)
    public void clickNext(){
        // A false result from RegexUtils.isMobileSimple on the entered text shows a toast and
        // sends nothing.
        if(!RegexUtils.isMobileSimple(TextHelper.getText(mPhone))){
            ToastUtil.showToast("请输入正确的手机号码");
        } else {
            RetrofitClient.createService(ApiService.class)
                    .sendLoginCode(TextHelper.getText(mPhone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((HttpResult) o);
                        }

                        public void handleResult(HttpResult result) throws Exception {
                            // Any code other than 0 leaves the user on this screen with no
                            // message.
                            if (result.getCode() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", TextHelper.getText(mPhone));
                                // When openId is blank, the key is left out of the bundle.
                                if(TextHelper.isNotBlank(openId)){
                                    bundle.putString("openId", openId);
                                }
                                // This screen stays open beneath the captcha screen and closes
                                // only on the EmptyBean event.
                                launchActivity(LoginCaptchaActivity.class, bundle);
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {

                        }
                    }));
        }
    }

}
