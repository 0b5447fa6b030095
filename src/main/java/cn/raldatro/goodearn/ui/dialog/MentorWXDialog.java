/*
 * Shows the supervisor's WeChat id and QR code image, both read from static MyApplication getters
 * when the view is created, with a button that copies the id. No network request is made. Cancel
 * closes the dialog, and copy puts the id on the clipboard, shows a toast and closes.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;

public class MentorWXDialog extends GravityDialogFragment {

    @BindView(R.id.tv_mentor_wx)
    TextView tvWX;
    @BindView(R.id.iv_mentor_qrcode)
    ImageView ivQrcode;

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

    public static MentorWXDialog newInstance() {
        return new MentorWXDialog();
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mentor_wx, null, false);
        ButterKnife.bind(this, view);
        // If getSupervisorWx returns null, Java string concatenation shows the label followed by
        // the text null.
        tvWX.setText("导师微信：" + MyApplication.getSupervisorWx());
        // When the QR code address is blank, the default face drawable is shown in its place.
        Glide.with(getContext()).load(TextHelper.isNotBlank(MyApplication.getSupervisorWxQrcode()) ? MyApplication.getSupervisorWxQrcode() : R.drawable.ic_default_face).into(ivQrcode);
        return view;
    }

    @OnClick({R.id.iv_cancel, R.id.btn_copy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.btn_copy:
                // This copies the raw id from MyApplication, not the label text, so the clipboard
                // holds no label prefix.
                ClipboardUtils.copyText(getContext(), MyApplication.getSupervisorWx());
                ToastUtil.showToast("复制成功");
                dismiss();
                break;
        }
    }
}
