/*
 * Connects BigImageActivity's three view fields to their views. The constructor looks up each id
 * in source, and findRequiredViewAsType fails when a view is missing or has another type. unbind
 * sets the fields back to null and forgets the target.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class BigImageActivity_ViewBinding<T extends BigImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BigImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vpImage = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vpImage'", ViewPager.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.downLoadPic = Utils.findRequiredViewAsType(source, R.id.downLoadPic, "field 'downLoadPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpImage = null;
    target.backBtn = null;
    target.downLoadPic = null;

    this.target = null;
  }
}
