/*
 * Connects SettingsActivity's annotated fields to views found in the given root view, and sends
 * clicks on the six rows to the activity's single onClick. It keeps each clickable view so unbind
 * can detach their listeners and clear the activity's view fields.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the bound activity and the clicked views between construction and unbind. target is set to
 * null once unbinding is done.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    private View logoutView;
    private View faceView;
    private View nameView;
    private View phoneView;
    private View wxView;
    private View cleanView;

    /**
     * Each lookup is required: a missing id or wrong view type throws at bind time instead of
     * leaving a null field. tv_logout is both a field and a click target, so one lookup serves
     * both.
     */
    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_settings_face, "field 'ivFace'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_wx_status, "field 'tvStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
        target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
        logoutView = view;
        // DebouncingOnClickListener drops a second click that comes in too quickly after the
        // first, so a double tap does not run the activity's onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_face, "method 'onClick'");
        faceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_name, "method 'onClick'");
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx, "method 'onClick'");
        wxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_clean, "method 'onClick'");
        cleanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        //noinspection ConstantConditions
        target.titleBar = null;
        target.ivFace = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvStatus = null;
        target.tvLogout = null;

        // Clearing each listener and view reference drops the links back to the activity, so the
        // view tree no longer keeps it reachable.
        logoutView.setOnClickListener(null);
        logoutView = null;
        faceView.setOnClickListener(null);
        faceView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        wxView.setOnClickListener(null);
        wxView = null;
        cleanView.setOnClickListener(null);
        cleanView = null;

        this.target = null;
    }
}
