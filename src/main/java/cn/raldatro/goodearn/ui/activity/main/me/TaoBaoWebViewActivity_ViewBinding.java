/*
 * Butter Knife binding for TaoBaoWebViewActivity. The constructor finds each bound view in the
 * inflated layout, assigns it to the activity's package-visible fields, and routes clicks on
 * iv_back and iv_dismiss to the activity's onClick. unbind reverses all of this.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

/**
 * The two clickable views are kept so that unbind can remove their listeners after the target's
 * fields are cleared.
 */
public class TaoBaoWebViewActivity_ViewBinding<T extends TaoBaoWebViewActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  private View viewIvDismiss;

  @UiThread
  public TaoBaoWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or of another type; the quoted text names the field in that error
    // message.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Ignores a further click that arrives before the previous one has been handled, so a double
    // tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dismiss, "field 'ivDismiss' and method 'onClick'");
    target.ivDismiss = Utils.castView(view, R.id.iv_dismiss, "field 'ivDismiss'", ImageView.class);
    viewIvDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progress'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  /**
   * A second call throws, because target is nulled at the end. Afterwards the activity holds no
   * view references and the views hold no listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlTitle = null;
    target.ivBack = null;
    target.ivDismiss = null;
    target.tvTitle = null;
    target.progress = null;
    target.webView = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvDismiss.setOnClickListener(null);
    viewIvDismiss = null;

    this.target = null;
  }
}
