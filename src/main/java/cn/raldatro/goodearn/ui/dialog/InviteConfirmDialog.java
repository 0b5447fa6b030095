/*
 * Shows a full-width confirmation dialog with an inviter's name and avatar, and on confirm logs
 * the user in by sending a stored phone and number to the invite-login endpoint. newInstance packs
 * name, avatar, phone and number into the fragment arguments. createContentView binds the views,
 * fills them and keeps phone and number in fields for the later request. A successful response
 * marks the session logged in, saves the user and posts an EmptyBean on the default EventBus. A
 * non-zero code or missing data shows the server's error text instead, and both outcomes close the
 * dialog.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.holder.EmptyBean;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class InviteConfirmDialog extends GravityDialogFragment {

    @BindView(R.id.tv_invite_name)
    TextView tvName;
    @BindView(R.id.iv_face)
    CircleImageView ivFace;

    /**
     * Set only in createContentView from the arguments, so they stay null when no arguments were
     * given, and requestInvite sends them as they are.
     */
    private String number, phone;

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.AppStyle_Animation_Vertical;
    }

    @Override
    protected boolean isCancelOnTouchOutside() {
        // Returning false means a tap outside does not close the dialog, leaving confirm and
        // cancel as the ways out.
        return false;
    }

    /**
     * These keys must match the ones read in createContentView. Keeping the values in the
     * arguments Bundle rather than in fields lets them survive the fragment being recreated by the
     * system.
     */
    public static InviteConfirmDialog newInstance(String name, String avatar, String phone, String number) {
        InviteConfirmDialog fragment = new InviteConfirmDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("avatar", avatar);
        args.putString("phone", phone);
        args.putString("number", number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_confirm, null, false);
        // Binding must happen before tvName and ivFace are used just below, otherwise those fields
        // are still null.
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.getString("name");
            String avatar = bundle.getString("avatar");
            phone = bundle.getString("phone");
            number = bundle.getString("number");
            tvName.setText(name);
            // When TextHelper.isNotBlank rejects the avatar string, Glide loads the
            // ic_default_face drawable instead of a URL.
            Glide.with(getContext()).load(TextHelper.isNotBlank(avatar) ? avatar : R.drawable.ic_default_face).into(ivFace);
        }
        return view;
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onClick(View view) {
        // Both buttons reach this method through the binding class's listeners, and the view id
        // picks the action.
        switch (view.getId()) {
            case R.id.btn_confirm:
                // 根据手机号请求邀请
                requestInvite();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void requestInvite() {
        // The request is subscribed on a new thread, and its result is delivered on the main
        // thread because the toast, session and dismiss calls run there. The Disposable is added
        // to the inherited disposables collection.
        disposables.add(RetrofitClient.createService(ApiService.class)
                .loginByInvite(phone, number)
                .subscribeOn(Schedulers.newThread())//子线程订阅
                .observeOn(AndroidSchedulers.mainThread())//主线程发布
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives a plain Object, so the value is cast to
                        // HttpResult before the typed handler reads it.
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult<User> loginInfo) throws Exception {
                        // Only code 0 with non-null data counts as success. For example, code 0
                        // with null data still shows getError and closes without logging in.
                        if (loginInfo.getCode() != 0 || loginInfo.getData() == null) {
                            ToastUtil.showToast(loginInfo.getError());
                            dismiss();
                            return;
                        }
                        // The statistics event, the logged-in flag and the saved user are all set
                        // before the EmptyBean is posted, so subscribers that react to the post
                        // already see the new session.
                        DataStatistics.getInstance().collectParams(LogType.APP_ACTIVATION_USERID, null);
                        UserSession.setLoggedIn(true);
                        // 保存用户信息
                        UserSession.saveUser(loginInfo.getData());
                        // 通知监听方：用户登录成功
                        EventBus.getDefault().post(new EmptyBean());

                        dismiss();
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request only logs the message and leaves the dialog open, so
                        // confirm can be pressed again.
                        Log.e("test", String.valueOf(throwable.getMessage()));
                    }
                })));
    }
}
