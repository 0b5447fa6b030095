/*
 * Connects a FriendActivity to its layout. The constructor looks up each view the activity uses
 * and stores it in the activity's fields. It also wires five click targets to the activity's
 * onClick through debounced listeners. The click views are kept here so unbind can detach their
 * listeners; unbind clears everything and may run only once per binding.
 */
package cn.raldatro.goodearn.ui.activity.main.me.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.androidkun.xtablayout.XTabLayout;

public class FriendActivity_ViewBinding<T extends FriendActivity> implements Unbinder {

    /**
     * Null after unbind; a second unbind sees this and throws.
     */
    protected T target;
    /**
     * Held only so unbind can remove the listener from this view.
     */
    private View myFansView;
    private View lookInviterView;
    private View searchView;
    private View addTimeView;
    private View fansCountView;

    @UiThread
    public FriendActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field, so a failed lookup or a wrong view type reports
        // which one it was.
        target.tvFansTotal = Utils.findRequiredViewAsType(source, R.id.tv_fans_total, "field 'tvFansTotal'", TextView.class);
        target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", XTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.ivTimeUp = Utils.findRequiredViewAsType(source, R.id.timeUp, "field 'ivTimeUp'", ImageView.class);
        target.ivTimeDown = Utils.findRequiredViewAsType(source, R.id.timeDown, "field 'ivTimeDown'", ImageView.class);
        target.ivCountUp = Utils.findRequiredViewAsType(source, R.id.countUp, "field 'ivCountUp'", ImageView.class);
        target.ivCountDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'ivCountDown'", ImageView.class);
        // scrollContainer is kept as a plain View, so no type check is made for it.
        target.scrollContainer = Utils.findRequiredView(source, R.id.scroll_container, "field 'scrollContainer'");
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'mAppBarLayout'", AppBarLayout.class);

        myFansView = Utils.findRequiredView(source, R.id.tv_my_fans, "method 'onClick'");
        // Each listener passes the clicked view itself, so the activity tells them apart by view
        // id; debouncing drops a second click that arrives before the first is handled.
        myFansView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        lookInviterView = Utils.findRequiredView(source, R.id.ll_look_inviter, "method 'onClick'");
        lookInviterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        searchView = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        addTimeView = Utils.findRequiredView(source, R.id.ll_addTime, "method 'onClick'");
        addTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        fansCountView = Utils.findRequiredView(source, R.id.ll_fansCount, "method 'onClick'");
        fansCountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first so the null check and the clearing use one reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Fields are nulled so the activity keeps no views once the binding ends.
        target.tvFansTotal = null;
        target.tvFansCount = null;
        target.etSearch = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.ivTimeUp = null;
        target.ivTimeDown = null;
        target.ivCountUp = null;
        target.ivCountDown = null;
        target.scrollContainer = null;
        target.mAppBarLayout = null;

        // Listeners are removed before the view references are dropped, since each listener refers
        // to the target.
        myFansView.setOnClickListener(null);
        myFansView = null;
        lookInviterView.setOnClickListener(null);
        lookInviterView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        addTimeView.setOnClickListener(null);
        addTimeView = null;
        fansCountView.setOnClickListener(null);
        fansCountView = null;
        this.target = null;
    }
}
