/*
 * Connects views from the activity's inflated layout to its fields and sends clicks on the copy,
 * share-link and share-poster views to its single onClick, which switches on the view id; unbind
 * undoes every binding.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.youth.banner.Banner;

public class InviteShareActivity_ViewBinding<T extends InviteShareActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses this field to detect a second call.
   */
  protected T target;

  private View viewTvCopy;

  private View viewBtnShareLink;

  private View viewTvShareBill;

  @UiThread
  public InviteShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted description names the field in that error.
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvCode'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.imageViewArea = Utils.findRequiredViewAsType(source, R.id.imageViewArea, "field 'imageViewArea'", RelativeLayout.class);
    viewTvCopy = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    // Butterknife's debouncing listener drops a tap that comes right after another one, so rapid
    // taps don't start repeated copies or dialogs.
    viewTvCopy.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    viewBtnShareLink = Utils.findRequiredView(source, R.id.btn_share_link, "method 'onClick'");
    viewBtnShareLink.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    viewTvShareBill = Utils.findRequiredView(source, R.id.tv_share_bill, "method 'onClick'");
    viewTvShareBill.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCode = null;
    target.mBanner = null;
    target.imageViewArea = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through their click handlers.
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
    viewBtnShareLink.setOnClickListener(null);
    viewBtnShareLink = null;
    viewTvShareBill.setOnClickListener(null);
    viewTvShareBill = null;

    this.target = null;
  }
}
