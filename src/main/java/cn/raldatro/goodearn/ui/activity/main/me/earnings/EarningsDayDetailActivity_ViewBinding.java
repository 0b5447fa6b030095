/*
 * Binds EarningsDayDetailActivity's four text views by id and sends clicks on the time picker icon
 * to its onClick. unbind clears these references and the listener, and a second call throws
 * IllegalStateException.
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

public class EarningsDayDetailActivity_ViewBinding<T extends EarningsDayDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the picker icon.
     */
    private View timePickerView;

    @UiThread
    public EarningsDayDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not a TextView.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_cur_date, "field 'tvDate'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);

        timePickerView = Utils.findRequiredView(source, R.id.iv_time_picker, "method 'onClick'");
        timePickerView.setOnClickListener(new DebouncingOnClickListener() {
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvDate = null;
        target.tvMoney = null;
        target.tvOrder = null;
        target.tvFans = null;

        timePickerView.setOnClickListener(null);
        timePickerView = null;

        this.target = null;
    }
}
