/*
 * Shows the withdrawal form: the payee's real name and Alipay account, filled from the server or,
 * when offline, from the cached user, plus an amount field. The two account fields cannot be typed
 * into. The modify links open WithdrawBindZFBActivity with the fields' current text, and because
 * loadAccount runs in onStart, the fields are read again whenever this screen becomes visible,
 * including after that screen closes. The confirm button checks the three fields, converts the
 * amount to cents and posts the request. Only a reply with code 0 shows the success toast and
 * closes the screen.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.HttpResultFunction;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WithdrawActivity extends Base2Activity {

    /**
     * Builds the launch intent. The money string is copied unchanged into the amount field by the
     * fill-all link, so its format is whatever the caller passes.
     */
    public static Intent newIntent(Context context, String money) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("money", money);
        return intent;
    }

    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.tv_modify_name) TextView tvModifyName;
    @BindView(R.id.et_zfb) EditText etZFB;
    @BindView(R.id.tv_modify_zfb) TextView tvModifyZFB;
    @BindView(R.id.et_money) EditText etMoney;

    /**
     * Balance string from the intent extra. It is null when the extra is missing, and
     * setText(null) then leaves the amount field empty.
     */
    private String money;

    @Override protected int getLayoutId() {
        return R.layout.ac_withdraw;
    }

    @Override protected int getThemeType() {
        return 1;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        money = getIntent().getStringExtra("money");
        titleBar.setTitle("立即提现");
        // Name and Alipay account are display-only here. With focus disabled the keyboard never
        // opens on them, so the modify links are the only way to change them.
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
        etZFB.setFocusable(false);
        etZFB.setFocusableInTouchMode(false);
    }

    @Override protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate re-reads the account each time the screen comes
        // back to the front, so values saved by the bind screen appear without restarting this
        // one.
        loadAccount();
    }

    private void loadAccount() {
        // Online, the server copy is shown. Offline, the copy cached by UserSession is used
        // instead, and the bind screen writes to that cache after a successful bind.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            RetrofitClient.createService(ApiService.class)
                    .getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunction<UserBean>())
                    .subscribe(new Consumer<UserBean>() {
                                   @Override public void accept(UserBean response) throws Exception {
                                       handleUser(response);
                                   }

                                   private void handleUser(UserBean response) throws Exception {
                                       // A null bean leaves both fields with the text they already
                                       // had.
                                       if (response != null) {
                                           etName.setText(response.getRealName());
                                           etZFB.setText(response.getAlipayAccount());
                                       }
                                   }
                               },
                            new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                                // A failed load is ignored, so the fields keep their previous
                                // text, which is empty on first open.
                                @Override public void onError(Throwable throwable) {
                                }
                            }));
        } else {
            // Uses the cached copy with no request, so offline the fields show what was last saved
            // locally.
            User user = UserSession.loadUser();
            UserBean userBean = user.getUser();
            etName.setText(userBean.getRealName());
            etZFB.setText(userBean.getAlipayAccount());
        }
    }

    @OnClick({ R.id.tv_modify_name, R.id.tv_modify_zfb, R.id.tv_total, R.id.tv_detail,
            R.id.btn_confirm, R.id.tv_des })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail:
                launchActivity(WithdrawDetailActivity.class);
                break;
            case R.id.btn_confirm:
                submitWithdraw();
                break;
            case R.id.tv_total:
                // Fills the amount with the full balance passed in the intent, as raw text.
                etMoney.setText(money);
                break;
            // Both modify links open the same bind screen and pass the current name and account,
            // so that screen starts pre-filled.
            case R.id.tv_modify_name:
            case R.id.tv_modify_zfb:
                startActivity(
                        WithdrawBindZFBActivity.newIntent(this, TextHelper.getText(etName),
                                TextHelper.getText(etZFB)));
                break;
            case R.id.tv_des:
                Navigator.openWebPage(this, ApiConfig.helpUrl, true);
                break;
            default:
                break;
        }
    }

    private void submitWithdraw() {
        // Checks run in order and stop at the first empty field, so each tap shows at most one
        // toast.
        if (TextHelper.isEmpty(etName)) {
            ToastUtil.showToast("请补充提现人");
        } else if (TextHelper.isEmpty(etZFB)) {
            ToastUtil.showToast("请补充支付宝");
        } else if (TextHelper.isEmpty(etMoney)) {
            ToastUtil.showToast("请输入提现金额");
        } else {
            // amount is sent in cents
            int amount = (int) Math.round(100 * Double.parseDouble(TextHelper.getText(etMoney)));
            // Worked example: "12.34" times 100 is a double very close to 1234, and Math.round
            // gives exactly 1234, which is then cast to int. Rounding instead of truncating keeps
            // such binary error from dropping a cent.
            RetrofitClient.createService(ApiService.class).withdraw(amount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult>() {
                                   public void accept(HttpResult response) throws Exception {
                                       handleResult(response);
                                   }

                                   private void handleResult(HttpResult response) throws Exception {
                                       // Only code 0 is acted on: it shows the success toast and
                                       // closes the screen. Any other code, or a network error,
                                       // leaves the form open and unchanged.
                                       if (response.getCode() == 0) {
                                           ToastUtil.showCustomToast(
                                                   WithdrawActivity.this,
                                                   R.layout.toast_right,
                                                   "申请成功");
                                           finish();
                                       }
                                   }
                               },
                            new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                                @Override public void onError(Throwable throwable) {
                                }
                            }));
        }
    }
}
