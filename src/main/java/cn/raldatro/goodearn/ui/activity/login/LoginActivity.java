/*
 * Entry screen of the login flow. It offers WeChat login, phone login and the agreement page, and
 * closes itself when a completed login posts an EmptyBean on the default EventBus. It registers
 * with the bus in onCreate and unregisters in onDestroy, so it hears that event only while it
 * exists.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends Base2Activity {

    public LoginActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("登录");
        // This is paired with the unregister in onDestroy; without that call the bus would keep a
        // reference to this activity after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //登录完成后关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(EmptyBean bean) {
        // Any non-null EmptyBean closes the screen, because the event carries no data and its type
        // alone is the signal.
        if(bean != null){
            finish();
        }
    }

    /**
     * One handler serves all three bound views and branches on the clicked view's id; any other id
     * falls through to default and does nothing.
     */
    @OnClick({R.id.btn_login, R.id.tv_agreement, R.id.ll_login_wx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_login_wx: //微信登录
                loginWx();
                break;
            case R.id.btn_login: //手机号登录
                launchActivity(LoginMobileActivity.class);
                break;
            case R.id.tv_agreement: //登录协议
                Navigator.openWebPage(this, ApiConfig.privacyUrl, true);
                break;
            default:
                break;
        }
    }

    private void loginWx(){
        IWXAPI api = MyApplication.getInstance().getWxApi();
        // Without the WeChat client installed, no auth request is sent and only a toast is shown.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("请安装微信客户端之后再进行登录");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            // sendReq returns without waiting for an answer, and no reply to this request is
            // handled in this class.
            api.sendReq(req);
        }
    }
}
