/*
 * Base for activities that build their layout in code instead of calling setContentView. onCreate
 * sets up the status bar and applies width-based screen adaptation. It then stacks an optional top
 * layout above a FrameLayout that holds the content inflated from getContentLayoutId. Subclasses
 * supply layouts through the two id hooks and react in onLayoutReady. Permission results are
 * routed to a single stored callback.
 */
package cn.raldatro.goodearn.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.raldatro.goodearn.util.ScreenAdapter;
import cn.raldatro.goodearn.util.ScreenAdapterType;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private int permissionRequestCode;
    private PermissionCallback permissionCallback;
    private FrameLayout frameLayout;
    protected View contentView;

    private ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    protected ViewGroup contentParent;

    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        // Runs before setupLayout, so the adaptation is applied before any view is inflated; 360
        // is the size passed for width mode.
        adaptScreen(ScreenAdapterType.SCREEN_ADAPTER_WIDTH, 360);
        setupLayout();
    }

    /**
     * 屏幕适配
     */
    protected void adaptScreen(ScreenAdapterType adapterType, int size) {
        // Any type other than SCREEN_ADAPTER_HEIGHT falls through to width adaptation.
        switch (adapterType) {
            case SCREEN_ADAPTER_HEIGHT:
                ScreenAdapter.initHeight(this, MyApplication.getInstance(), size);
                break;
            default:
                ScreenAdapter.initWidth(this, MyApplication.getInstance(), size);
                break;
        }
    }


    /**
     * 布局设置
     */
    private void setupLayout() {
        // The new views go into the window's android.R.id.content container, the same container
        // setContentView fills.
        contentParent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout mainContentLayout = new LinearLayout(this);
        mainContentLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams mainContentLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentParent.addView(mainContentLayout, mainContentLayoutParams);
        // The top layout is added first, so it sits above the content in the vertical
        // LinearLayout.
        addTopLayout(mainContentLayout);
        frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainContentLayout.addView(frameLayout, frameLayoutParams);
        if (getContentLayoutId() != 0) {
            // Inflated against frameLayout to get its layout params, but not attached; it is added
            // explicitly on the next line.
            contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), frameLayout, false);
            frameLayout.addView(contentView);
        }
        // Called last, once contentView is in place. An override that skips super leaves every
        // child visible.
        onLayoutReady();
    }

    private void addTopLayout(ViewGroup mainLayout) {
        if (getTopLayoutId() != 0) {
            //加入顶部
            View topLayout = LayoutInflater.from(this).inflate(getTopLayoutId(), null);
            mainLayout.addView(topLayout);
        }
    }

    protected int getTopLayoutId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }


    private void showOnlyView(View view) {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View v = frameLayout.getChildAt(i);
            // If contentView is null (content id 0), every child is hidden.
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    protected void onLayoutReady() {
        showOnlyView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
        ImmersionBar.with(this).destroy();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Asks for the permissions; the result for this request code goes to the callback.
     */
    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        permissionRequestCode = requestCode;
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    //权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the stored request code reach the callback; all others are dropped.
        if (requestCode == permissionRequestCode) {
            if (allPermissionsGranted(grantResults)) {
                if (permissionCallback != null)
                    permissionCallback.onGranted();
            } else {
                if (permissionCallback != null)
                    permissionCallback.onDenied();
            }
        }
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty result array counts as granted, because the loop finds no failure.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public View inflateView(@LayoutRes int resource) {
        // With a null root, layout attributes on the inflated root view are not applied.
        return LayoutInflater.from(this).inflate(resource, null);
    }
}
