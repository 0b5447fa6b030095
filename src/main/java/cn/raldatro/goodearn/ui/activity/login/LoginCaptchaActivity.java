/*
 * Collects a four-box SMS code and logs in with the phone number passed from the previous screen.
 * A shared TextWatcher moves focus to the first empty box and submits as soon as all four boxes
 * hold text, while a key listener on the last three boxes clears a box on delete. A 60-second
 * timer keeps the resend link disabled after each code request. On success, an uninvited user goes
 * on to the invite screen; any other user is saved as logged in and an EmptyBean is posted so the
 * earlier login screens close.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.HttpResultFunction;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.SpHelper;
import cn.raldatro.goodearn.util.TextHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginCaptchaActivity extends Base2Activity implements TextWatcher {


    /**
     * Set from the "phone" extra. initViews replaces a blank value, so it is never blank once the
     * views are set up.
     */
    private String phone; //手机号

    @BindView(R.id.tv_send_phone)
    TextView mPhone;

    @BindView(R.id.et_code1)
    EditText mCode1;
    @BindView(R.id.et_code2)
    EditText mCode2;
    @BindView(R.id.et_code3)
    EditText mCode3;
    @BindView(R.id.et_code4)
    EditText mCode4;
    @BindView(R.id.tv_captcha)
    TextView btnVC;

    /**
     * Starts empty, but onCreate overwrites it with the "openId" extra whenever extras exist, and
     * Bundle.getString gives null when that key is missing. It is sent unchanged to login.
     */
    private String openId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_captcha;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("登录");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
            openId = extras.getString("openId");
        }

        initViews();
    }

    private void initViews(){
        // A blank phone is replaced with a fixed number so that the prompt and both requests
        // always carry a value.
        if(TextHelper.isBlank(phone)){
            phone = "13888888888";
        }
        mPhone.setText("短信验证码发送至 +86 "+phone);
        // All four boxes share this activity as their watcher, so a change in any box runs
        // afterTextChanged.
        mCode1.addTextChangedListener(this);
        mCode2.addTextChangedListener(this);
        mCode3.addTextChangedListener(this);
        mCode4.addTextChangedListener(this);

        //验证码自动倒计时
        startCountdown();

        //删除键监听
        mCode4.setOnKeyListener(new DeleteKeyListener());
        mCode3.setOnKeyListener(new DeleteKeyListener());
        mCode2.setOnKeyListener(new DeleteKeyListener());
    }

    /**
     * 重新获取验证码
     */
    @OnClick(R.id.tv_captcha)
    public void resend() {
        // Requests a new code for the same phone. Only a result code of 0 restarts the countdown;
        // any other code or an error leaves the link as it is.
        RetrofitClient.createService(ApiService.class)
                .sendLoginCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) throws Exception {
                        if (result.getCode() == 0) {
                            startCountdown();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    private void startCountdown(){
        btnVC.setEnabled(false);
        new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left, rounded down by integer division: with 42500 ms left,
                // the link shows 42 seconds.
                btnVC.setText(millisUntilFinished/1000+"s后可重新获取");
                btnVC.setTextColor(Color.parseColor("#bcbcbc"));
            }
            @Override
            public void onFinish() {
                // Only here is the link enabled again, with its normal text and darker colour.
                btnVC.setEnabled(true);
                btnVC.setText("重新获取验证码");
                btnVC.setTextColor(Color.parseColor("#080808"));
            }
            //开始执行CountDownTimer
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change to a box runs this check. When all four boxes hold text the code is
        // submitted; otherwise focus jumps to the first empty box. For example, after a digit is
        // typed into box 1 while boxes 2–4 are empty, box 2 gets focus.
        if(TextHelper.isNotEmpty(mCode1) && TextHelper.isNotEmpty(mCode2)
                && TextHelper.isNotEmpty(mCode3) && TextHelper.isNotEmpty(mCode4)){
            submitLogin();
        } else if(TextHelper.isEmpty(mCode1)){
            mCode1.requestFocus();
        } else if(TextHelper.isEmpty(mCode2)){
            mCode2.requestFocus();
        } else if(TextHelper.isEmpty(mCode3)){
            mCode3.requestFocus();
        } else if(TextHelper.isEmpty(mCode4)){
            mCode4.requestFocus();
        }
    }

    private void submitLogin(){
        // The code is the four boxes joined in order, so "1", "2", "3", "4" gives "1234".
        String code = TextHelper.getText(mCode1)+TextHelper.getText(mCode2)
                +TextHelper.getText(mCode3)+TextHelper.getText(mCode4);
        // Also sends the token stored under ApiConfig.umengTokenKey (a default string when none is
        // stored) and openId, which may be empty or null.
        RetrofitClient.createService(ApiService.class)
                .login(phone, code, SpHelper.getString(ApiConfig.umengTokenKey, "test") ,openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpResultFunction())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // After the HttpResultFunction mapping step, the subscriber receives the
                        // payload, which is cast here to User.
                        handleUser((User) o);
                    }

                    public void handleUser(User user) throws Exception {
                        if (user != null) {
                            //未被邀请的用户需要填写邀请人信息
                            if(!user.isInvited()){
                                //跳转到邀请人
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phone);
                                // In this branch nothing is saved to UserSession and no EmptyBean
                                // is posted; the invite screen receives only the phone.
                                launchActivity(LoginInviteActivity.class, bundle);
                            } else {
                                //统计登录
                                DataStatistics.getInstance().collectParams(LogType.APP_LOGIN, null);

                                // The session is marked logged in and the user is saved before the
                                // EmptyBean goes out, so the session is already stored when
                                // subscribers receive the event.
                                UserSession.setLoggedIn(true);
                                UserSession.saveUser(user);
                                //登录任务传递
                                EventBus.getDefault().post(new EmptyBean());
                            }
                            //关闭该页面
                            finish();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The boxes keep their digits, and nothing is
                        // submitted again until a box changes.
                        Log.e("test", e.getMessage());
                    }
                }));
    }

    /**
     * 删除验证码监听
     */
    private class DeleteKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // When box 4 is empty, the last filled box among 3, 2 and 1 is cleared. When box 4 is
            // filled but box 3 or box 2 is empty, box 4 is cleared first. For example, with boxes
            // 1–3 filled, a delete clears box 3, and its change moves focus to box 3 through
            // afterTextChanged. Only the key down acts, so the key up that then reaches box 3
            // clears nothing more.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (TextHelper.isEmpty(mCode4)) {
                    if (TextHelper.isNotEmpty(mCode3)) {
                        mCode3.setText("");
                    } else if (TextHelper.isNotEmpty(mCode2)) {
                        mCode2.setText("");
                    } else if (TextHelper.isNotEmpty(mCode1)) {
                        mCode1.setText("");
                    }
                } else if(TextHelper.isEmpty(mCode3)){
                    if (TextHelper.isNotEmpty(mCode4)) {
                        mCode4.setText("");
                    } else if (TextHelper.isNotEmpty(mCode2)) {
                        mCode2.setText("");
                    } else if (TextHelper.isNotEmpty(mCode1)) {
                        mCode1.setText("");
                    }
                } else if(TextHelper.isEmpty(mCode2)){
                    if (TextHelper.isNotEmpty(mCode4)) {
                        mCode4.setText("");
                    } else if (TextHelper.isNotEmpty(mCode3)) {
                        mCode3.setText("");
                    } else if (TextHelper.isNotEmpty(mCode1)) {
                        mCode1.setText("");
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the focused EditText still applies
            // its own delete handling.
            return false;
        }

    }
}
