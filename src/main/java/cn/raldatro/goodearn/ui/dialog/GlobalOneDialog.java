/*
 * A single-button message dialog. onCreate removes the title bar and sizes the window to 65% of
 * the screen width on a transparent background. It also stops touches outside from dismissing the
 * dialog, and fills the title, message and button text from fields. The title view is hidden when
 * the title is blank. Pressing the button reports BUTTON_POSITIVE to the listener.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.util.TextHelper;

/**
 * 单按钮dialog
 */
public class GlobalOneDialog extends Dialog {

    private Context context;
    private String title;
    private CharSequence message;
    private String buttonText;
    private DialogInterface.OnClickListener listener;

    /**
     * 控件
     */
    @BindView(R.id.dialog_title)
    TextView tvTitle;
    @BindView(R.id.dialog_content)
    TextView tvMessage;
    @BindView(R.id.dialog_btn_confirm)
    Button butOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_global_one);
        // Binding has to follow setContentView so that the three views can be found in the
        // dialog's layout.
        ButterKnife.bind(this);
        // 设置dialog宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65);
        dialogWindow.setAttributes(lp);
        // 背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击屏幕之外不能取消dialog
        this.setCanceledOnTouchOutside(false);
        // 设置文字
        if (TextHelper.isNotBlank(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMessage.setText(message);
        butOk.setText(buttonText);
        // ok按钮
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(GlobalOneDialog.this, DialogInterface.BUTTON_POSITIVE);
                // Disabling the button after the callback means a second tap cannot deliver
                // BUTTON_POSITIVE again. The dialog stays open unless the listener dismisses it.
                butOk.setEnabled(false);
            }
        });
    }

    public GlobalOneDialog(Context context, String title, CharSequence message, String buttonText, DialogInterface.OnClickListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.listener = listener;
    }
}
