/*
 * Asks a new user for an inviter's code after a login returned an uninvited user. Next checks that
 * the code is non-empty and differs from the user's own phone, then asks the server about it. On
 * success it opens InviteConfirmDialog with the inviter's nickname and avatar. A paste link fills
 * the field from the clipboard, and an EmptyBean on the default EventBus closes the screen once
 * login completes.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.dialog.InviteConfirmDialog;
import cn.raldatro.goodearn.ui.dialog.InviteNoNumberDialog;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新人填写邀请信息
 */
public class LoginInviteActivity extends Base2Activity {

    /**
     * Comes from the "phone" extra and is null when there are no extras or no such key. It is used
     * for the self-invite check and passed to the confirm dialog.
     */
    private String phone; //手机号

    // The invite code check, disposed when the screen is destroyed so no answer reaches a closed screen.
    private Disposable inviteCheck;

    @BindView(R.id.et_invite_number)
    EditText mNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_invite;
    }

    @Override
    protected boolean shouldCheckClipboard(){
        // Returns false for the base-class hook; clipboard text is read here only when the paste
        // link is tapped.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a register event every time this screen is created, before the phone extra is read.
        DataStatistics.getInstance().collectParams(LogType.APP_REGISTER, null);
        EventBus.getDefault().register(this);
        titleBar.setTitle("邀请码");

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            phone = extras.getString("phone");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (inviteCheck != null) {
            inviteCheck.dispose();
        }
    }

    @OnClick({R.id.tv_paste, R.id.tv_no, R.id.btn_next})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_paste:
                pasteInviteCode();
                break;
            case R.id.tv_no:
                // On this tap the screen only shows the dialog and does nothing else.
                InviteNoNumberDialog.newInstance().show(this.getSupportFragmentManager(), "InviteNoNumberDialog");
                break;
            case R.id.btn_next:
                if(TextHelper.isEmpty(mNumber)){
                    ToastUtil.showToast("请输入邀请码");
                } else if(TextHelper.getText(mNumber).equals(phone)){
                    ToastUtil.showToast("自己不能邀请自己，请填写正确的邀请码");
                } else {
                    checkInviteCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证邀请码
     */
    private void checkInviteCode(){
        inviteCheck = RetrofitClient.createService(ApiService.class)
                .getInviteInfo(TextHelper.getText(mNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult <UserBean> result) throws Exception {
                        // Both a zero code and non-null data are required; if either fails, the
                        // server's error text is shown instead.
                        if (result.getCode() == 0 && result.getData() != null) {
                            UserBean userBean = result.getData();
                            // The field is read again here, so the dialog receives any edit made
                            // while the request was running.
                            InviteConfirmDialog.newInstance(userBean.getNickname(), userBean.getAvatar(), phone, TextHelper.getText(mNumber))
                                    .show(LoginInviteActivity.this.getSupportFragmentManager(), "InviteConfirmDialog");
                        } else {
                            ToastUtil.showToast(result.getError());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    //登录完成后关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(EmptyBean bean) {
        if(bean != null){
            finish();
        }
    }

    /**
     * For example, clipboard text "ABC123" fills the field and puts the cursor after the last
     * character, at 6. Blank or missing text only shows a toast.
     */
    private void pasteInviteCode(){
        CharSequence text = ClipboardUtils.getClipboardText(this);
        if(TextHelper.isBlank(text)){
            ToastUtil.showToast("未获取到，请手动输入");
        } else {
            mNumber.setText(text);
            mNumber.setSelection(mNumber.getText().length());
        }
    }

}
