/*
 * Shows an upgrade prompt at the bottom of the screen that cannot be cancelled, with exit and
 * upgrade buttons, notes, version and package size. When a download starts, the buttons give way
 * to a progress bar. Clicks are forwarded to an UpgradeListener, which must be set before the user
 * taps. The constructor shows the dialog, so onCreate finds the views and the other setters can
 * update them directly. Setters called before the views exist store their value in a pending
 * field, which onCreate applies.
 */
package cn.raldatro.goodearn.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.raldatro.goodearn.R;

import com.blankj.utilcode.util.ConvertUtils;

public class UpgradeDialog extends Dialog {

    /**
     * Exit visibility requested before onCreate found the button.
     */
    private boolean pendingExitVisible;
    private ProgressBar progressBar;
    /**
     * Progress requested while the dialog was not started; onCreate applies it only if positive.
     */
    private int pendingProgress;
    private int maxProgress;
    /**
     * True between onStart and onStop; setProgress touches the bar only in that window.
     */
    private boolean started;
    private TextView infoView;
    private TextView versionView;
    private TextView sizeView;
    private TextView exitButton;
    private TextView upgradeButton;
    private TextView updateVersionView;
    private Handler handler;
    private UpgradeListener listener;

    /**
     * 构造器.
     */
    public UpgradeDialog(Context context, int themeResId) {
        // show() runs before the window is sized, so onCreate has already found the views when the
        // constructor returns. The dialog is 322 dp wide, as tall as its content, and cannot be
        // closed with the back key.
        super(context, themeResId);
        setCancelable(false);
        show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ConvertUtils.dp2px(context, 322.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);

        exitButton = findViewById(R.id.text_exit);
        upgradeButton = findViewById(R.id.text_upgrade);
        progressBar = findViewById(R.id.upgrade_progress_bar);
        infoView = findViewById(R.id.upgrade_info);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExit();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更新,下载apk文件,进行应用程序的更新
                listener.onConfirm();
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                {
                    int first = progressBar.getProgress();
                    int second = progressBar.getMax();
                    double progress = first / (1024.0 * 1024);
                    double max = second / (1024.0 * 1024);

                }
            }
        };
        postUpdate();

        // Applies values that setters stored before the views existed; zero counts as unset.
        if (maxProgress > 0) {
            setMaxProgress(maxProgress);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        setExitVisible(pendingExitVisible);
        // The dialog opens with both buttons showing and the progress bar hidden.
        setButtonsVisible(true);
        versionView = findViewById(R.id.text_version);
        updateVersionView = findViewById(R.id.text_update_version);
        sizeView = findViewById(R.id.text_app_size);
    }

    public void setExitVisible(boolean visible) {
        if (exitButton != null) {
            exitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            pendingExitVisible = visible;
        }
    }

    /**
     * The buttons and the progress bar are never shown together: false hides both buttons and
     * shows the bar. It needs the views from onCreate.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            upgradeButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            //刚开始默认隐藏进度条
            progressBar.setVisibility(View.GONE);

        } else {
            upgradeButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void postUpdate() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Before the bar exists, the maximum is kept for onCreate to apply.
     */
    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            postUpdate();
        } else {
            this.maxProgress = max;
        }
    }

    /**
     * Outside the started window the value goes to pendingProgress, which only onCreate reads.
     */
    public void setProgress(int progress) {
        if (started) {
            progressBar.setProgress(progress);
            postUpdate();
        } else {
            pendingProgress = progress;
        }
    }


    /**
     * An empty text hides the view instead of clearing it. Before onCreate the call has no effect.
     */
    public void setInfo(String intro) {
        if (infoView != null) {
            if (!TextUtils.isEmpty(intro)) {
                infoView.setText(intro);
            } else {
                infoView.setVisibility(View.GONE);
            }
        }
    }

    public void setVersion(String version) {
        if (versionView != null) {
            if (!TextUtils.isEmpty(version)) {
                versionView.setText(version);
            } else {
                versionView.setText("");
            }
        }
    }

    public void setIntro(String intro) {
    }

    /**
     * Shown as the number followed by "M"; for example, 25 gives "25M".
     */
    public void setPackageSize(int packageSize) {
        if (sizeView != null) {
            sizeView.setText(packageSize + "M");
        }
    }

    /**
     * Version "1.2" gives "V1.2更新说明:"; an empty or null version gives the heading alone.
     */
    public void setVersionTitle(String updateVersion) {
        if (updateVersionView != null) {
            if (!TextUtils.isEmpty(updateVersion)) {
                updateVersionView.setText("V" + updateVersion + "更新说明:");
            } else {
                updateVersionView.setText("更新说明:");
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public interface UpgradeListener {

        void onConfirm();

        void onExit();
    }
}
