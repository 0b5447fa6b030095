/*
 * Fragment form of the same prompt. GravityDialogFragment sizes it full width with a vertical
 * animation and lets an outside tap cancel it. createContentView inflates dialog_taobao_auth and
 * reads an optional serialized User from the arguments. The confirm button opens TaobaoLauncher
 * and then dismisses the dialog.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.ui.activity.main.me.TaobaoLauncher;

public class TaoBaoAuthDialog extends GravityDialogFragment {

    private User user;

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
        return true;
    }

    @Override
    protected View createContentView(final Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_taobao_auth, null, false);
        ButterKnife.bind(this, view);
        // With no arguments, user stays null; if arguments are present, the value under "user"
        // must be a User or the cast throws.
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }
        return view;
    }


    @OnClick({R.id.btn_confirm})
    public void onClick(View v) {
        // Only btn_confirm is bound, so the switch handles just that id.
        switch (v.getId()){
            case R.id.btn_confirm:
                TaobaoLauncher.launch(getContext());
                dismiss();
                break;
        }
    }
}
