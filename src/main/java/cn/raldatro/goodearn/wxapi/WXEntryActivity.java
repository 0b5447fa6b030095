/*
 * WeChat's reply screen: the WeChat SDK starts it with the answer to the SendAuth.Req sent by
 * LoginActivity or SettingsActivity. A granted code goes to api/wx/user/login. A WeChat account
 * bound to a phone is logged in like the phone login does (session saved, EmptyBean posted, or the
 * invite screen for a user without an inviter); one without a phone goes on to LoginMobileActivity
 * with its openId to bind one. The screen has no
 * layout and closes itself.
 */
package cn.raldatro.goodearn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.request.WxLoginRo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.login.LoginInviteActivity;
import cn.raldatro.goodearn.ui.activity.login.LoginMobileActivity;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent that is not WeChat's answer is not handed to the callbacks, so close here.
        if (!MyApplication.getInstance().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MyApplication.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a granted authorization carries a code; a denial or cancel just closes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxLoginRo wxLoginRo = new WxLoginRo();
            wxLoginRo.setCode(((SendAuth.Resp) resp).code);
            wxLoginRo.setOpenid(resp.openId);
            loginWx(wxLoginRo);
        } else {
            finish();
        }
    }

    private void loginWx(WxLoginRo wxLoginRo) {
        RetrofitClient.createService(ApiService.class)
                .wxLogin(wxLoginRo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<User>>() {
                    @Override
                    public void accept(HttpResult<User> result) throws Exception {
                        User user = result.getData();
                        if (result.getCode() != 0 || user == null || user.getUser() == null) {
                            ToastUtil.showToast(result.getError());
                        } else if (TextHelper.isBlank(user.getUser().getMobile())) {
                            //未绑定手机号：绑定手机号后登录
                            startActivity(LoginMobileActivity.newIntent(WXEntryActivity.this, user.getUser().getWxOpenid()));
                        } else if (!user.isInvited()) {
                            //未被邀请的用户需要填写邀请人信息，与手机号登录相同
                            startActivity(new Intent(WXEntryActivity.this, LoginInviteActivity.class)
                                    .putExtra("phone", user.getUser().getMobile()));
                        } else {
                            //统计登录
                            DataStatistics.getInstance().collectParams(LogType.APP_LOGIN, null);
                            UserSession.setLoggedIn(true);
                            UserSession.saveUser(user);
                            //登录任务传递
                            EventBus.getDefault().post(new EmptyBean());
                        }
                        finish();
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }
                }));
    }
}
