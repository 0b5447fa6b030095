/*
 * First step of changing the bound phone number: shows the current number, passed as the "phone"
 * extra, in masked form, and on next opens ModifyPhoneCheckActivity with that number. This screen
 * finishes as it opens the next one, so going back from the check screen does not return here.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;

public class ModifyPhoneCurActivity extends Base2Activity {

    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context,ModifyPhoneCurActivity.class);
        intent.putExtra("phone",phone);
        return intent;
    }
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_phone_cur;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("绑定手机号码");
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(TextHelper.maskPhone(phone));
    }

    @OnClick(R.id.btn_next)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The raw number, not the masked text, is forwarded for verification.
                startActivity(ModifyPhoneCheckActivity.createIntent(this,phone));
                finish();
                break;
        }
    }

}
