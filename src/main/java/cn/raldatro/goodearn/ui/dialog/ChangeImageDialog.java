/*
 * A full-width dialog anchored to the bottom that offers photo, gallery or cancel, and reports the
 * choice through an OnImageChooseListener. Its window settings come from the GravityDialogFragment
 * getter overrides, and touching outside does not close it. Each of the three buttons closes the
 * dialog, whether or not a listener is set.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;

/**
 * 选择图片
 */
public class ChangeImageDialog extends GravityDialogFragment {

    private OnImageChooseListener listener;

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 设置监听器
     */
    public void setListener(OnImageChooseListener listener) {
        // Set this before the user taps. With no listener, a choice just closes the dialog.
        this.listener = listener;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.AppStyle_Animation_Vertical;
    }

    @Override
    protected boolean isCancelOnTouchOutside() {
        return false;
    }

    public static ChangeImageDialog newInstance() {
        return new ChangeImageDialog();
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_image, null, false);
        // Binding to the inflated view is what connects the three buttons' clicks to onClick.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.tv_take_photo, R.id.tv_get_contents, R.id.tv_cancel})
    public void onClick(View v) {
        // Take photo sends 1 and gallery sends 2, matching the codes documented on the listener.
        // Cancel sends nothing and only dismisses.
        switch (v.getId()) {
            case R.id.tv_take_photo:
                if (listener != null) {
                    listener.onSourceChosen(1);
                }
                dismiss();
                break;
            case R.id.tv_get_contents:
                if (listener != null) {
                    listener.onSourceChosen(2);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface OnImageChooseListener {
        /**
         * 选择拍照或图库
         *
         * @param sourceId 拍照：1，图库：2
         */
        void onSourceChosen(int sourceId);
    }

}
