/*
 * Shows one fan's profile and earnings in a full-width dialog. newInstance stores the fan id in
 * the arguments, and createContentView binds the views and starts loadFanDetail with that id. A
 * successful response flows through showFanDetail into the six bound views. The copy buttons read
 * text back from the invite-code and phone views, so they copy whatever the last response filled
 * in. Every button ends by dismissing the dialog.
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
import cn.raldatro.goodearn.model.FansDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LookFansDialog extends GravityDialogFragment {

    @BindView(R.id.person_image)
    CircleImageView personImage;
    @BindView(R.id.person_name)
    TextView personName;
    @BindView(R.id.person_invitation_code)
    TextView personInvitationCode;
    @BindView(R.id.person_invitation_phone)
    TextView personInvitationPhone;
    @BindView(R.id.tv_day_earnings)
    TextView tvDayEarnings;
    @BindView(R.id.tv_month_earnings)
    TextView tvMonthEarnings;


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

    public static LookFansDialog newInstance(long fanId) {
        LookFansDialog fragment = new LookFansDialog();
        Bundle args = new Bundle();
        // Stored under the key fanId, which is the same key createContentView reads back.
        args.putLong("fanId", fanId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_look_fans, null, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, so arguments without fanId would
            // request fan 0.
            long fanId = bundle.getLong("fanId");
            // 加载贡献数据
            loadFanDetail(fanId);
        }
        return view;
    }

    private void loadFanDetail(long fanId) {
        // The same threading as the other dialogs applies: the request runs on a new thread and
        // the result is handled on the main thread. The Disposable goes into the inherited
        // disposables collection.
        disposables.add(RetrofitClient.createService(ApiService.class)
                .getFanExpect(fanId)
                .subscribeOn(Schedulers.newThread())//子线程订阅
                .observeOn(AndroidSchedulers.mainThread())//主线程发布
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult<FansDetail> fansDetailHttpResult) throws Exception {
                        // A non-zero code or missing data returns without a toast, leaving the
                        // views as the layout defines them.
                        if (fansDetailHttpResult.getCode() != 0 || fansDetailHttpResult.getData() == null)
                            return;

                        showFanDetail(fansDetailHttpResult.getData());
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    // Errors are swallowed here, so on failure the dialog simply stays up with
                    // unfilled fields.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                })));
    }

    private void showFanDetail(FansDetail fansDetail) {
        // Glide.with(this) ties the image load to this fragment's lifecycle. A blank avatar falls
        // back to the default face drawable.
        Glide.with(this).load(TextHelper.isNotBlank(fansDetail.getAvatar()) ? fansDetail.getAvatar() : R.drawable.ic_default_face).into(personImage);
        personName.setText(fansDetail.getNickname());
        personInvitationCode.setText(fansDetail.getInviteCode());
        personInvitationPhone.setText(fansDetail.getMobile());
        // Both commission values go through TextHelper.formatMoney and then get a ￥ prefix.
        tvDayEarnings.setText("￥" + TextHelper.formatMoney(fansDetail.getDailyCommission()));
        tvMonthEarnings.setText("￥" + TextHelper.formatMoney(fansDetail.getMonthCommission()));
    }

    @OnClick({R.id.iv_cancel, R.id.tv_copy_code, R.id.tv_copy_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_code:
                // This copies the text currently shown in the code view, so it depends on
                // showFanDetail having filled it.
                ClipboardUtils.copyText(getContext(), TextHelper.getText(personInvitationCode));
                ToastUtil.showToast("复制成功");
                dismiss();
                break;
            case R.id.tv_copy_phone:
                ClipboardUtils.copyText(getContext(), TextHelper.getText(personInvitationPhone));
                ToastUtil.showToast("复制成功");
                dismiss();
                break;
            // Cancel only closes the dialog and copies nothing.
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }
}
