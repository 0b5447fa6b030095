/*
 * Plain Dialog that shows the dialog_taobao_auth layout as a popup the full width of the screen.
 * Its confirm button opens the flow through TaobaoLauncher and then closes the dialog. onCreate
 * sets up the window first. It then replaces the layout's title, content and button text with the
 * stored strings wherever those are not blank.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.ui.activity.main.me.TaobaoLauncher;
import cn.raldatro.goodearn.util.TextHelper;

public class TaoBaoAuth2Dialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    private String title;
    private String content;
    private String confirmText;

    private Context context;
    private User user;

    public TaoBaoAuth2Dialog(Context context, User user) {
        super(context);
        this.context = context;
        this.user = user;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_taobao_auth);
        // Binding must follow setContentView, because the views are looked up in the content that
        // was just set.
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is exactly the screen width in pixels.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);

        // A transparent window background means only the layout's own drawing shows around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A tap outside the dialog cancels it.
        setCanceledOnTouchOutside(true);

        // A null or blank string leaves the text the layout already supplies.
        if (TextHelper.isNotBlank(title)) {
            tvTitle.setText(title);
        }
        if (TextHelper.isNotBlank(content)) {
            tvContent.setText(content);
        }
        if (TextHelper.isNotBlank(confirmText)) {
            btnConfirm.setText(confirmText);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the launcher with the context passed to the constructor.
                TaobaoLauncher.launch(context);
                dismiss();
            }
        });
    }
}
