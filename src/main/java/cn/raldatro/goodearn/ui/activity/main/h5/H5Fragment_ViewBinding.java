/*
 * Finds the web view by id in the source view and assigns it to the H5Fragment's mWebView. Unbind
 * nulls that field and the target, so a second unbind throws IllegalStateException.
 */
package cn.raldatro.goodearn.ui.activity.main.h5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class H5Fragment_ViewBinding<T extends H5Fragment> implements Unbinder {
  protected T target;

  @UiThread
  public H5Fragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
