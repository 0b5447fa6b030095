/*
 * Sets MyCollectionActivity's tabLayout and viewPager from the views with ids tablayout and
 * viewpager under a root view, and clears both on unbind.
 */
package cn.raldatro.goodearn.ui.activity.main.me.collection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.MyViewPager;

import com.androidkun.xtablayout.XTabLayout;

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes this throw with the field named in the
    // message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
