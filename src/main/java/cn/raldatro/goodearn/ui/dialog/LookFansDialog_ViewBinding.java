/*
 * Connects LookFansDialog's six display fields and its three clickable views to the inflated
 * layout, and undoes that on unbind. Each field is found by id with a required, typed lookup. The
 * copy-code, copy-phone and cancel views each get their own debouncing listener, and every
 * listener forwards to the one onClick, which tells them apart by view id. The three clickable
 * views are kept in fields so that unbind can remove their listeners.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LookFansDialog_ViewBinding<T extends LookFansDialog> implements Unbinder {
  protected T target;

  private View copyCodeView;

  private View copyPhoneView;

  private View cancelView;

  @UiThread
  public LookFansDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.personImage = Utils.findRequiredViewAsType(source, R.id.person_image, "field 'personImage'", CircleImageView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", TextView.class);
    target.personInvitationCode = Utils.findRequiredViewAsType(source, R.id.person_invitation_code, "field 'personInvitationCode'", TextView.class);
    target.personInvitationPhone = Utils.findRequiredViewAsType(source, R.id.person_invitation_phone, "field 'personInvitationPhone'", TextView.class);
    target.tvDayEarnings = Utils.findRequiredViewAsType(source, R.id.tv_day_earnings, "field 'tvDayEarnings'", TextView.class);
    target.tvMonthEarnings = Utils.findRequiredViewAsType(source, R.id.tv_month_earnings, "field 'tvMonthEarnings'", TextView.class);
    // Clickable views are looked up without a type because only setOnClickListener is needed on
    // them.
    view = Utils.findRequiredView(source, R.id.tv_copy_code, "method 'onClick'");
    copyCodeView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap copies and dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy_phone, "method 'onClick'");
    copyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the dialog's view fields are null, so code that fills them, such as
    // showFanDetail, must run between bind and unbind.
    target.personImage = null;
    target.personName = null;
    target.personInvitationCode = null;
    target.personInvitationPhone = null;
    target.tvDayEarnings = null;
    target.tvMonthEarnings = null;

    // Clearing each listener drops the view's reference to this binding, and through it to the
    // dialog.
    copyCodeView.setOnClickListener(null);
    copyCodeView = null;
    copyPhoneView.setOnClickListener(null);
    copyPhoneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
