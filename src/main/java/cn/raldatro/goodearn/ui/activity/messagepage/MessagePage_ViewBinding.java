package cn.raldatro.goodearn.ui.activity.messagepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.CustomToolbar;

public class MessagePage_ViewBinding<T extends MessagePage> implements Unbinder {
  protected T target;

  @UiThread
  public MessagePage_ViewBinding(T target, View source) {
    this.target = target;

    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
    target.commissionNotice = Utils.findRequiredViewAsType(source, R.id.commissionNotice, "field 'commissionNotice'", RelativeLayout.class);
    target.fansNotice = Utils.findRequiredViewAsType(source, R.id.fansNotice, "field 'fansNotice'", RelativeLayout.class);
    target.hasMessageArea = Utils.findRequiredViewAsType(source, R.id.hasMessageArea, "field 'hasMessageArea'", LinearLayout.class);
    target.unReadCommission = Utils.findRequiredView(source, R.id.unReadCommission, "field 'unReadCommission'");
    target.unReadFans = Utils.findRequiredView(source, R.id.unReadFans, "field 'unReadFans'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customToolbar = null;
    target.commissionNotice = null;
    target.fansNotice = null;
    target.hasMessageArea = null;
    target.unReadCommission = null;
    target.unReadFans = null;
  }
}
