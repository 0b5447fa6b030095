/*
 * Connects EarningsActivity to its inflated layout. The constructor looks up the thirteen text
 * views and the four clickable views by id and stores them, and unbind releases them again. Every
 * click listener forwards to the activity's onClick, which decides the action by view id. A
 * binding may be unbound only once.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class EarningsActivity_ViewBinding<T extends EarningsActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept here so unbind can detach their listeners; the text views need
     * no such field because their references live on the target.
     */
    private View moneyDesView;

    private View withdrawView;

    private View moreDayView;

    private View moreMonthView;

    @UiThread
    public EarningsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing from the layout
        // or the view has another type. A layout change that drops one of these ids therefore
        // fails when the screen is created, not later.
        target.tvWithdrawalMoney = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_money, "field 'tvWithdrawalMoney'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.tvHasWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_has_withdraw, "field 'tvHasWithdraw'", TextView.class);
        target.tvNoSettlement = Utils.findRequiredViewAsType(source, R.id.tv_no_settlement, "field 'tvNoSettlement'", TextView.class);
        target.tvTodayEarnings = Utils.findRequiredViewAsType(source, R.id.tv_today_earnings, "field 'tvTodayEarnings'", TextView.class);
        target.tvTodayOrder = Utils.findRequiredViewAsType(source, R.id.tv_today_order, "field 'tvTodayOrder'", TextView.class);
        target.tvTodayFans = Utils.findRequiredViewAsType(source, R.id.tv_today_fans, "field 'tvTodayFans'", TextView.class);
        target.tvYesterdayEarnings = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_earnings, "field 'tvYesterdayEarnings'", TextView.class);
        target.tvYesterdayOrder = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_order, "field 'tvYesterdayOrder'", TextView.class);
        target.tvYesterdayFans = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_fans, "field 'tvYesterdayFans'", TextView.class);
        target.tvMonthEarnings = Utils.findRequiredViewAsType(source, R.id.tv_month_earnings, "field 'tvMonthEarnings'", TextView.class);
        target.tvMonthOrder = Utils.findRequiredViewAsType(source, R.id.tv_month_order, "field 'tvMonthOrder'", TextView.class);
        target.tvMonthFans = Utils.findRequiredViewAsType(source, R.id.tv_month_fans, "field 'tvMonthFans'", TextView.class);

        moneyDesView = Utils.findRequiredView(source, R.id.tv_money_des, "method 'onClick'");
        // DebouncingOnClickListener drops a click that arrives right after another debounced
        // click, so a fast double tap cannot open two screens or start two user fetches.
        moneyDesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        withdrawView = Utils.findRequiredView(source, R.id.ll_withdraw, "method 'onClick'");
        withdrawView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        moreDayView = Utils.findRequiredView(source, R.id.tv_more_day, "method 'onClick'");
        moreDayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        moreMonthView = Utils.findRequiredView(source, R.id.tv_more_month, "method 'onClick'");
        moreMonthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call throws here; callers must
        // unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvWithdrawalMoney = null;
        target.tvTotal = null;
        target.tvHasWithdraw = null;
        target.tvNoSettlement = null;
        target.tvTodayEarnings = null;
        target.tvTodayOrder = null;
        target.tvTodayFans = null;
        target.tvYesterdayEarnings = null;
        target.tvYesterdayOrder = null;
        target.tvYesterdayFans = null;
        target.tvMonthEarnings = null;
        target.tvMonthOrder = null;
        target.tvMonthFans = null;

        // The listeners are removed before the view references are dropped, so the views no longer
        // lead back to the activity through target.
        moneyDesView.setOnClickListener(null);
        moneyDesView = null;
        withdrawView.setOnClickListener(null);
        withdrawView = null;
        moreDayView.setOnClickListener(null);
        moreDayView = null;
        moreMonthView.setOnClickListener(null);
        moreMonthView = null;

        this.target = null;
    }
}
