/*
 * Binds EarningsMonthDetailActivity's radio group, date header, three totals and picker icon by
 * id. The picker icon is looked up once and serves both as the ivPicker field and as the click
 * source forwarded to onClick. unbind nulls every bound field, detaches the listener and throws if
 * called a second time.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class EarningsMonthDetailActivity_ViewBinding<T extends EarningsMonthDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view that ivPicker points to.
     */
    private View timePickerView;

    @UiThread
    public EarningsMonthDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_cur_date, "field 'tvDate'", TextView.class);
        // The view is looked up once as a plain View so the same instance can be cast into
        // ivPicker and given the click listener; castView throws if it is not an ImageView.
        timePickerView = Utils.findRequiredView(source, R.id.iv_time_picker, "field 'ivPicker' and method 'onClick'");
        target.ivPicker = Utils.castView(timePickerView, R.id.iv_time_picker, "field 'ivPicker'", ImageView.class);
        timePickerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end, so this check turns a repeated unbind into an
        // exception rather than a second pass over views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rg = null;
        target.tvDate = null;
        target.ivPicker = null;
        target.tvMoney = null;
        target.tvOrder = null;
        target.tvFans = null;

        timePickerView.setOnClickListener(null);
        timePickerView = null;

        this.target = null;
    }
}
