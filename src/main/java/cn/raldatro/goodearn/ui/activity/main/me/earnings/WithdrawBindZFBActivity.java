/*
 * Lets the user set the real name and Alipay account used for withdrawals, confirmed by a code
 * sent to a phone number. onCreate pre-fills the two account fields from the intent. onClick
 * validates the form, then either requests a code through sendVerifyCode or submits everything
 * through bindAlipay. A successful code request disables the code button for a 60-second
 * countdown. A successful bind writes the new name and account into the cached user held by
 * UserSession and closes the screen, which lets the withdraw screen show them when it next starts.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.model.request.BindAlipayRo;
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

public class WithdrawBindZFBActivity extends Base2Activity {
    /**
     * Either extra may be null, and onCreate then shows an empty field for it.
     */
    public static Intent newIntent(Context context, String realName, String alipayAccount) {
        Intent intent = new Intent(context, WithdrawBindZFBActivity.class);
        intent.putExtra("realName", realName);
        intent.putExtra("alipayAccount", alipayAccount);
        return intent;
    }

    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.et_zfb) EditText etZFB;
    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_vc) EditText etVC;
    @BindView(R.id.btn_get_vc) Button btnVC;

    /**
     * True from a successful code request until its 60-second countdown ends.
     */
    private boolean codeSent;

    @Override protected int getLayoutId() {
        return R.layout.ac_withdraw_bind_zfb;
    }

    @Override protected int getThemeType() {
        return 1;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("绑定支付宝");

        Intent intent = getIntent();
        String realName = intent.getStringExtra("realName");
        String alipayAccount = intent.getStringExtra("alipayAccount");
        etName.setText(realName);
        // When a name is given, the cursor moves to its end so typing continues after the existing
        // text.
        if (TextHelper.isNotBlank(realName)) {
            etName.setSelection(etName.length());
        }
        etZFB.setText(alipayAccount);
    }

    @OnClick({ R.id.btn_confirm, R.id.btn_get_vc })
    public void onClick(View view) {
        // Both buttons share these checks, so a code can only be requested once name, account and
        // a well-formed phone number are filled in.
        if (TextHelper.isEmpty(etName)) {
            ToastUtil.showToast("请输入真实姓名");
        } else if (TextHelper.isEmpty(etZFB)) {
            ToastUtil.showToast("请输入支付宝账号");
        } else if (TextHelper.isEmpty(etPhone)) {
            ToastUtil.showToast("请输入手机号");
        } else if (!RegexUtils.isMobileSimple(TextHelper.getText(etPhone))) {
            ToastUtil.showToast("请输入正确的手机号");
        } else {
            switch (view.getId()) {
                case R.id.btn_get_vc:
                    sendVerifyCode();
                    break;
                case R.id.btn_confirm:
                    // The code is required only for confirm, and it is checked only for being
                    // non-empty.
                    if (TextHelper.isEmpty(etVC)) {
                        ToastUtil.showToast("请输入正确的验证码");
                    } else {
                        bindAlipay();
                    }
                    break;
            }
        }
    }

    private void bindAlipay() {
        // All four values are read from the fields at submit time, so any edits made after the
        // code was sent are what the server receives.
        BindAlipayRo ro = new BindAlipayRo();
        ro.setRealName(TextHelper.getText(etName));
        ro.setAlipayAccount(TextHelper.getText(etZFB));
        ro.setMobile(TextHelper.getText(etPhone));
        ro.setCode(TextHelper.getText(etVC));

        RetrofitClient.createService(ApiService.class)
                .bindAlipay(ro)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                               public void accept(HttpResult response) throws Exception {
                                   handleResult(response);
                               }

                               private void handleResult(HttpResult response) throws Exception {
                                   if (response.getCode() == 0) {
                                       //修改本地用户信息
                                       User user = UserSession.loadUser();
                                       // The cached user is changed only after the server accepts,
                                       // using the field text as it stands when the reply arrives.
                                       UserBean userBean = user.getUser();
                                       userBean.setRealName(TextHelper.getText(etName));
                                       userBean.setAlipayAccount(TextHelper.getText(etZFB));
                                       // Saving writes the changed user back, so later reads of
                                       // UserSession, such as the withdraw screen's offline path,
                                       // see the new account.
                                       UserSession.saveUser(user);

                                       // The screen closes only on success; a refusal shows the
                                       // server's message and errors are silent.
                                       finish();
                                   } else {
                                       ToastUtil.showToast(response.getError());
                                   }
                               }
                           },
                        new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                            @Override public void onError(Throwable throwable) {
                            }
                        }));
    }

    private void sendVerifyCode() {
        RetrofitClient.createService(ApiService.class)
                .sendBindCode(TextHelper.getText(etPhone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                               public void accept(HttpResult response) throws Exception {
                                   handleResult(response);
                               }

                               private void handleResult(HttpResult response) throws Exception {
                                   // Only code 0 starts the countdown. Any other reply leaves the
                                   // button enabled and shows no message.
                                   if (response.getCode() == 0) {
                                       codeSent = true;
                                       btnVC.setEnabled(false);
                                       // Runs 60,000 ms with 1,000 ms ticks. millisUntilFinished
                                       // is floored by integer division, so a tick at 42,700 ms
                                       // shows 42 seconds.
                                       CountDownTimer countDownTimer =
                                               new CountDownTimer(1000 * 60, 1000) {
                                                   @Override public void onTick(long millisUntilFinished) {
                                                       btnVC.setText(
                                                               (millisUntilFinished / 1000) + "s后重新获取");
                                                       // The grey background is set again on every tick,
                                                       // and onFinish restores the normal one.
                                                       btnVC.setBackgroundResource(
                                                               R.drawable.bg_btn_bind_zfb_gray);
                                                   }

                                                   // Re-enabling the button here is what allows a new
                                                   // request. Until then, taps do nothing because the
                                                   // button is disabled.
                                                   @Override public void onFinish() {
                                                       codeSent = false;
                                                       btnVC.setEnabled(true);
                                                       btnVC.setText("重新获取");
                                                       btnVC.setBackgroundResource(
                                                               R.drawable.bg_btn_bind_zfb_16);
                                                   }
                                               };
                                       countDownTimer.start();
                                   }
                               }
                           },
                        new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                            // A failed request leaves the button enabled and shows nothing, so the
                            // user can tap again at once.
                            @Override public void onError(Throwable throwable) {
                            }
                        }));
    }
}
