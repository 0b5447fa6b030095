/*
 * Lets the user edit a nickname prefilled from the launching intent and hands the new text back as
 * an activity result. createIntent packs the current name under the "name" extra, onCreate reads
 * it into the field, and the save click returns it under the same key with RESULT_OK.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

public class ModifyNameActivity extends Base2Activity {

    /**
     * Builds the launch intent; the "name" key must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, String name) {
        Intent intent = new Intent(context, ModifyNameActivity.class);
        intent.putExtra("name", name);
        return intent;
    }
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_name;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("设置昵称");
        etName.setText(getIntent().getStringExtra("name"));
        // Puts the cursor after the prefilled text; with no extra the field is empty and the
        // position is 0.
        etName.setSelection(etName.length());
    }

    @OnClick({R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Only emptiness is checked, so an unchanged name is still returned as a success.
                if (TextHelper.isNotEmpty(etName)) {
                    ToastUtil.showToast("昵称设置成功");
                    Intent intent = new Intent();
                    intent.putExtra("name",TextHelper.getText(etName));
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    ToastUtil.showToast("请先修改昵称");
                }
                break;
        }
    }
}
