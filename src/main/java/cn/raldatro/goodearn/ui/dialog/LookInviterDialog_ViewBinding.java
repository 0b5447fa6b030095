/*
 * Connects LookInviterDialog's four display fields and its copy-code, copy-phone and cancel views
 * to the inflated layout, and undoes that on unbind. Each field is found by id with a required,
 * typed lookup. Each clickable view gets a debouncing listener that forwards to the dialog's
 * single onClick, where the view id chooses the action. The clickable views are held in fields
 * only so that unbind can detach their listeners.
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

public class LookInviterDialog_ViewBinding<T extends LookInviterDialog> implements Unbinder {
  protected T target;

  private View copyCodeView;

  private View copyPhoneView;

  private View cancelView;

  @UiThread
  public LookInviterDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.personImage = Utils.findRequiredViewAsType(source, R.id.person_image, "field 'personImage'", CircleImageView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", TextView.class);
    target.personInvitationCode = Utils.findRequiredViewAsType(source, R.id.person_invitation_code, "field 'personInvitationCode'", TextView.class);
    target.personInvitationPhone = Utils.findRequiredViewAsType(source, R.id.person_invitation_phone, "field 'personInvitationPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy_code, "method 'onClick'");
    copyCodeView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a copy and dismiss run once per tap.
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
    // unbind is one-shot: target is cleared at the end, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The dialog's view fields become null after this, so showInviter and onClick may only touch
    // them while bound.
    target.personImage = null;
    target.personName = null;
    target.personInvitationCode = null;
    target.personInvitationPhone = null;

    // Removing each listener drops the view's hold on this binding and the dialog.
    copyCodeView.setOnClickListener(null);
    copyCodeView = null;
    copyPhoneView.setOnClickListener(null);
    copyPhoneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
