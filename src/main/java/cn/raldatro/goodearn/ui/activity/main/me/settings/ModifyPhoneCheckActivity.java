/*
 * Second step of changing the bound phone number: the user proves control of the current number
 * with a code before going on. The number arrives as the "phone" extra, is kept in phone and shown
 * masked; tapping the code link asks the server to send a code for it and, on success, locks that
 * link for 60 seconds. The next button sends phone and the typed code for validation, and only a
 * zero result code opens ModifyPhoneNewActivity with the same number and closes this screen.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ModifyPhoneCheckActivity extends Base2Activity{

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_vc)
    EditText etVC;
    @BindView(R.id.tv_get_vc)
    TextView btnVC;

    /**
     * Current number from the intent; both requests send it, and it is passed on to the next
     * screen.
     */
    private String phone;
    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context,ModifyPhoneCheckActivity.class);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_phone_check;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("验证原手机号");
        // Read once here; a missing extra leaves phone null for both later requests.
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(TextHelper.maskPhone(phone));
    }

    @OnClick({R.id.btn_next,R.id.tv_get_vc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // An empty code is caught here, so no request is sent for it.
                if (TextHelper.isEmpty(etVC)) {
                    ToastUtil.showToast("请输入验证码");
                }else{
                    validateCode();
                }
                break;

            case R.id.tv_get_vc:
                requestVerifyCode();
                break;



        }
    }

    private void validateCode(){
        // The request runs on a new thread and the result is delivered on the main thread, so the
        // handler can touch views and start activities.
        RetrofitClient
                .createService(ApiService.class)
                .validateBindCode(phone,TextHelper.getText(etVC))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult result) throws Exception {
                        // A non-zero code, such as a wrong code, shows the server's message and the
                        // user stays on this screen; a failed request goes to the error handler.
                        if(result.getCode() == 0){
                            // Finishing here means going back from the next screen does not return
                            // to this verification step.
                            startActivity(ModifyPhoneNewActivity.createIntent(ModifyPhoneCheckActivity.this,phone));
                            finish();
                        } else {
                            ToastUtil.showToast(result.getError());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    // Errors go to ErrorConsumer with an empty listener, so this screen adds no
                    // handling of its own for a failed request.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    private void requestVerifyCode(){
        RetrofitClient
                .createService(ApiService.class)
                .sendSettingBindCode(phone)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult result) throws Exception {
                        // A non-zero code neither shows a message nor starts the countdown, so the
                        // link stays enabled for another try.
                        if(result.getCode() == 0){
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
        // Disabled first so the link cannot send another request while the countdown runs.
        btnVC.setEnabled(false);
        // Runs 60 000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g. 59
        // 400 ms left gives 59400 / 1000 = 59.
        new CountDownTimer(60*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                btnVC.setText(millisUntilFinished / 1000 + "s后可重新获取");
                btnVC.setTextColor(Color.parseColor("#bcbcbc"));
            }

            public void onFinish() {
                // Re-enables the link only once the full minute has passed.
                btnVC.setEnabled(true);
                btnVC.setText("重新获取验证码");
                btnVC.setTextColor(Color.parseColor("#ffe15340"));
            }
        }.start();
    }
}
