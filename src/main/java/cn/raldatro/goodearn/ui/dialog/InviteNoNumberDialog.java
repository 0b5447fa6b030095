/*
 * Shows a fixed notice in a full-width dialog that takes no arguments and loads no data. Its
 * single confirm button dismisses it, and a tap outside does not close it.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;

public class InviteNoNumberDialog extends GravityDialogFragment {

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

    /**
     * No arguments are set, because the layout needs no data.
     */
    public static InviteNoNumberDialog newInstance() {
        return new InviteNoNumberDialog();
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_no_number, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_confirm})
    public void onClick(View view) {
        // Only btn_confirm is bound to this method, so any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }

}
