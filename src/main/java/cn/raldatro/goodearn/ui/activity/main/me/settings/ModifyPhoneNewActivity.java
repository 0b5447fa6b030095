/*
 * Last step of changing the bound phone number: the user enters a new number and a code sent to
 * it, and the server binds it in place of the old number passed as the "phone" extra. Both buttons
 * first require a non-empty number that passes a simple mobile pattern check; the code link then
 * asks for a code to the typed number and, on success, locks itself for 60 seconds. Next sends old
 * number, new number and code, and on success posts the new number on the default EventBus as a
 * TextHolder and closes.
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
import cn.raldatro.goodearn.holder.TextHolder;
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

public class ModifyPhoneNewActivity extends Base2Activity{

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_vc)
    EditText etVC;
    @BindView(R.id.tv_get_vc)
    TextView btnVC;

    /**
     * Old number from the intent, sent only as the first argument of the bind request.
     */
    private String phone;
    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context,ModifyPhoneNewActivity.class);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_phone_new;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("绑定新手机号");
        // No masking or display here; the old number is used only for the bind request.
        phone = getIntent().getStringExtra("phone");
    }

    @OnClick({R.id.btn_next,R.id.tv_get_vc})
    public void onClick(View view) {
        // Validation runs before the switch, so an empty or malformed number blocks a code request
        // as well as the bind; for example "123" fails the pattern and neither request is sent.
        if (TextHelper.isEmpty(etPhone)) {
            ToastUtil.showToast("请输入新手机号");
        }else if(!RegexUtils.isMobileSimple(TextHelper.getText(etPhone))){
             ToastUtil.showToast("请输入正确的手机号");
        }else{
            switch (view.getId()) {
                case R.id.btn_next:
                    // The code is checked only for the bind; requesting a code needs just the
                    // number.
                    if (TextHelper.isEmpty(etVC)) {
                        ToastUtil.showToast("请输入验证码");
                    }else{
                        bindNewPhone();
                    }
                    break;

                case R.id.tv_get_vc:
                    requestVerifyCode();
                    break;

            }
        }
    }

    private void bindNewPhone(){
        // Arguments go in the order old number, new number, code.
        RetrofitClient
                .createService(ApiService.class)
                .bindNewMobile(phone,TextHelper.getText(etPhone),TextHelper.getText(etVC))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult result) throws Exception {
                        if(result.getCode() == 0){
                            ToastUtil.showToast("更改成功");
                            // The new number is read from the field again when the response
                            // arrives and posted to any subscribers of the default EventBus before
                            // this screen finishes.
                            EventBus.getDefault()
                                    .post(new TextHolder(TextHelper.getText(etPhone)));
                            finish();
                        } else {
                            // A refusal, such as a wrong code, shows the server's message.
                            ToastUtil.showToast(result.getError());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    private void requestVerifyCode(){
        RetrofitClient
                .createService(ApiService.class)
                .sendNewBindCode(TextHelper.getText(etPhone))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult result) throws Exception {
                        // On a non-zero code nothing is shown and the link stays enabled.
                        if(result.getCode() == 0){
                            startCountdown();
                        }

                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    // Empty listener: a failed request gets no handling of its own in this screen.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    private void startCountdown(){
        btnVC.setEnabled(false);
        // Same 60 000 ms countdown as the check screen: the label shows whole seconds left, e.g.
        // 30 500 ms left gives 30500 / 1000 = 30.
        new CountDownTimer(60*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                btnVC.setText(millisUntilFinished / 1000 + "s后可重新获取");
                btnVC.setTextColor(Color.parseColor("#bcbcbc"));
            }

            public void onFinish() {
                // Re-enables the link only after the full minute.
                btnVC.setEnabled(true);
                btnVC.setText("重新获取验证码");
                btnVC.setTextColor(Color.parseColor("#ffe15340"));
            }
        }.start();
    }
}
