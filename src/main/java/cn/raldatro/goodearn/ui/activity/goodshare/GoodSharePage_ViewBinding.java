/*
 * Binds the GoodSharePage view fields to their views inside a source view and clears them again on
 * unbind, in the ButterKnife generated-binding form.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.CustomToolbar;

/**
 * One binding serves one target; after unbind the object holds no target and cannot be used again.
 */
public class GoodSharePage_ViewBinding<T extends GoodSharePage> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through Utils.findRequiredViewAsType, which throws if the id is missing from
   * source or the view is not of the given class; the quoted string names the field in that
   * message.
   */
  @UiThread
  public GoodSharePage_ViewBinding(T target, View source) {
    this.target = target;

    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
    target.goodPicIndex = Utils.findRequiredViewAsType(source, R.id.goodPicIndex, "field 'goodPicIndex'", TextView.class);
    // The field is mRecyclerView while the id is R.id.recyclerView, so renaming either one means
    // keeping this line, its message string and unbind in step.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.chooseAllText = Utils.findRequiredViewAsType(source, R.id.chooseAllText, "field 'chooseAllText'", TextView.class);
    target.copyRecommendTxtBtn = Utils.findRequiredViewAsType(source, R.id.copyRecommendTxtBtn, "field 'copyRecommendTxtBtn'", TextView.class);
    target.recommendText = Utils.findRequiredViewAsType(source, R.id.recommendText, "field 'recommendText'", TextView.class);
    target.copyAssessBtn = Utils.findRequiredViewAsType(source, R.id.copyAssessBtn, "field 'copyAssessBtn'", TextView.class);
    target.copyAssessText = Utils.findRequiredViewAsType(source, R.id.copyAssessText, "field 'copyAssessText'", TextView.class);
    target.showCommission = Utils.findRequiredViewAsType(source, R.id.showCommission, "field 'showCommission'", TextView.class);
    target.shareToWxCircle = Utils.findRequiredViewAsType(source, R.id.shareToWxCircle, "field 'shareToWxCircle'", LinearLayout.class);
    target.saveToPhone = Utils.findRequiredViewAsType(source, R.id.saveToPhone, "field 'saveToPhone'", LinearLayout.class);
    target.moreFucntion = Utils.findRequiredViewAsType(source, R.id.moreFucntion, "field 'moreFucntion'", LinearLayout.class);
    target.shareToWxFriend = Utils.findRequiredViewAsType(source, R.id.shareToWxFriend, "field 'shareToWxFriend'", LinearLayout.class);
    target.imageViewArea = Utils.findRequiredViewAsType(source, R.id.imageViewArea, "field 'imageViewArea'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the page's references to these views.
    target.customToolbar = null;
    target.goodPicIndex = null;
    target.mRecyclerView = null;
    target.chooseAllText = null;
    target.copyRecommendTxtBtn = null;
    target.recommendText = null;
    target.copyAssessBtn = null;
    target.copyAssessText = null;
    target.showCommission = null;
    target.shareToWxCircle = null;
    target.saveToPhone = null;
    target.moreFucntion = null;
    target.shareToWxFriend = null;
    target.imageViewArea = null;

    this.target = null;
  }
}
