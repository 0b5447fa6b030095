/*
 * Shows the current user's inviter in a full-width dialog. createContentView binds the views and
 * immediately calls loadInviter, which takes no id and asks getInviteFans for a UserBean. On
 * success, showInviter fills the avatar, name, invite code and phone. On failure it shows a fixed
 * toast and leaves the fields blank. The copy buttons read text from the views, put it on the
 * clipboard, toast and dismiss, while cancel only dismisses.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LookInviterDialog extends GravityDialogFragment {

    @BindView(R.id.person_image)
    CircleImageView personImage;
    @BindView(R.id.person_name)
    TextView personName;
    @BindView(R.id.person_invitation_code)
    TextView personInvitationCode;
    @BindView(R.id.person_invitation_phone)
    TextView personInvitationPhone;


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
        return false;
    }

    public static LookInviterDialog newInstance() {
        return new LookInviterDialog();
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_look_inviter, null, false);
        ButterKnife.bind(this, view);
        // The load starts before the view is returned, which works because the fields are already
        // bound and the result arrives later on the main thread.
        loadInviter();
        return view;
    }

    private void loadInviter() {
        // The request runs on a new thread and its result is handled on the main thread. The
        // Disposable joins the inherited disposables collection.
        disposables.add(RetrofitClient.createService(ApiService.class)
                .getInviteFans()
                .subscribeOn(Schedulers.newThread())//子线程订阅
                .observeOn(AndroidSchedulers.mainThread())//主线程发布
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult<UserBean> inviterHttpResult) throws Exception {
                        // Only code 0 with non-null data reaches showInviter, and every other
                        // response gets the fixed toast.
                        if (inviterHttpResult.getCode() != 0 || inviterHttpResult.getData() == null) {
                            ToastUtil.showToast("获取不到邀请人，请联系客服");
                        } else
                            showInviter(inviterHttpResult.getData());
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    // Network errors are ignored, so the dialog stays open with empty fields and
                    // no toast.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                })));
    }

    private void showInviter(UserBean inviteFans) {
        // Unlike the other dialogs, this one checks the avatar with RegexUtils.isURL. So a
        // non-blank value that is not a URL, such as img/a.png, also falls back to the default
        // face.
        Glide.with(this).load(RegexUtils.isURL(inviteFans.getAvatar()) ? inviteFans.getAvatar() : R.drawable.ic_default_face).into(personImage);
        personName.setText(inviteFans.getNickname());
        personInvitationCode.setText(inviteFans.getInviteCode());
        personInvitationPhone.setText(inviteFans.getMobile());
    }

    @OnClick({R.id.iv_cancel, R.id.tv_copy_code, R.id.tv_copy_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_code:
                // This copies the text currently displayed in the code view, so before a
                // successful load it copies whatever the layout shows.
                ClipboardUtils.copyText(getContext(), TextHelper.getText(personInvitationCode));
                ToastUtil.showToast("复制成功");
                dismiss();
                break;
            case R.id.tv_copy_phone:
                // The phone copy works the same way: it reads from personInvitationPhone as shown
                // at the time of the click.
                ClipboardUtils.copyText(getContext(), TextHelper.getText(personInvitationPhone));
                ToastUtil.showToast("复制成功");
                dismiss();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }
}
