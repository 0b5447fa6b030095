/*
 * A two-button confirm dialog built from constructor arguments: a title, a message, the text for
 * each button and one DialogInterface listener per button. onCreate applies the same window setup
 * as the single-button dialog: 65% of screen width, no title bar, a transparent background and no
 * dismissal by touching outside. It then fills in the views. Cancel reports BUTTON_NEGATIVE and OK
 * reports BUTTON_POSITIVE, each to its own listener. Neither button dismisses the dialog, so
 * closing it is left to the listeners.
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
 * 双按钮dialog
 */
public class GlobalTwoDialog extends Dialog {

    private Context context;
    private String title;
    private CharSequence message;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private String okText;
    private DialogInterface.OnClickListener okListener;

    /**
     * 控件
     */
    @BindView(R.id.dialog_title)
    TextView tvTitle;
    @BindView(R.id.dialog_content)
    TextView tvMessage;
    @BindView(R.id.dialog_btn_cancel)
    Button btnCancel;
    @BindView(R.id.dialog_btn_confirm)
    Button btnOk;

    /**
     * The arguments are only stored here. The views are bound and filled later in onCreate.
     */
    public GlobalTwoDialog(Context context, String title, CharSequence message, String cancelText, DialogInterface.OnClickListener cancelListener, String okText, DialogInterface.OnClickListener okListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        this.okText = okText;
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_global_two);
        ButterKnife.bind(this);
        // 设置dialog宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a fraction of the display width: on a screen 1080 pixels wide, 1080 × 0.65
        // gives 702 pixels.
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
            // A blank or null title hides the view rather than leaving an empty line above the
            // message. The message and button texts are set exactly as given.
            tvTitle.setVisibility(View.GONE);
        }

        tvMessage.setText(message);
        btnCancel.setText(cancelText);
        btnOk.setText(okText);
        // cancel按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are called directly, so the constructor needs a non-null listener
                // for each button.
                cancelListener.onClick(GlobalTwoDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // ok按钮
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onClick(GlobalTwoDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
