/*
 * Wires the views of the product detail layout into the activity's fields, and releases them
 * again. The constructor runs once, on the UI thread, with the inflated root as source. It looks
 * up each id and writes the result straight into a field of the target activity. unbind is the one
 * way to undo this: it clears every field that the constructor set, then drops the target. The two
 * lists must stay in step, so any view added to the constructor also needs a matching null in
 * unbind.
 */
package cn.raldatro.goodearn.ui.activity.gooddetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.MyScrollView;
import cn.raldatro.goodearn.widget.MyTextView;

import com.youth.banner.Banner;

/**
 * Binds the 36 views of activity_good_detail into the activity. There are no click bindings: the
 * activity sets itself as the click listener of each view once its data is there. unbind nulls the
 * fields and can run only once.
 */
public class GoodDetailActivity_ViewBinding<T extends GoodDetailActivity> implements Unbinder {
  /**
   * Held until unbind, and used there both to reach the fields and to detect a second call.
   */
  protected T target;

  /**
   * The constructor writes directly into the target's fields, so those fields on
   * GoodDetailActivity cannot be private. Any subclass of GoodDetailActivity can be bound through
   * T.
   */
  @UiThread
  public GoodDetailActivity_ViewBinding(T target, View source) {
    // The target is stored before any lookup. If a lookup throws part way through, the fields
    // assigned before it stay set and the rest stay as they were.
    this.target = target;

    // Throws if an id is missing from the inflated layout or has the wrong view type.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'mBackBtn'", ImageView.class);
    // The quoted text is used only in the exception message, to name the field whose lookup
    // failed.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", MyScrollView.class);
    // The declared field type must match the view in the layout: this must be
    // com.youth.banner.Banner.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    // These four LinearLayouts are the bottom action areas: back, store up, buy, and share.
    target.goBack = Utils.findRequiredViewAsType(source, R.id.goBack, "field 'goBack'", LinearLayout.class);
    target.storeUp = Utils.findRequiredViewAsType(source, R.id.storeUp, "field 'storeUp'", LinearLayout.class);
    target.goBuyItPage = Utils.findRequiredViewAsType(source, R.id.goBuyItPage, "field 'goBuyItPage'", LinearLayout.class);
    target.goSharePage = Utils.findRequiredViewAsType(source, R.id.goSharePage, "field 'goSharePage'", LinearLayout.class);
    target.customToolbarParent = Utils.findRequiredViewAsType(source, R.id.customToolbarParent, "field 'customToolbarParent'", LinearLayout.class);
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
    target.prodDesc = Utils.findRequiredViewAsType(source, R.id.prodDesc, "field 'prodDesc'", TextView.class);
    target.storePic = Utils.findRequiredViewAsType(source, R.id.storePic, "field 'storePic'", ImageView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.storeName, "field 'storeName'", TextView.class);
    target.recommendText = Utils.findRequiredViewAsType(source, R.id.recommendText, "field 'recommendText'", TextView.class);
    target.spreadOut = Utils.findRequiredViewAsType(source, R.id.spreadOut, "field 'spreadOut'", LinearLayout.class);
    target.spreadView = Utils.findRequiredViewAsType(source, R.id.spreadView, "field 'spreadView'", LinearLayout.class);
    target.prodPrice = Utils.findRequiredViewAsType(source, R.id.prodPrice, "field 'prodPrice'", TextView.class);
    target.cashBackNow = Utils.findRequiredViewAsType(source, R.id.cashBackNow, "field 'cashBackNow'", TextView.class);
    target.cashBackAfterLevelup = Utils.findRequiredViewAsType(source, R.id.cashBackAfterLevelup, "field 'cashBackAfterLevelup'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.oldPrice, "field 'oldPrice'", TextView.class);
    target.hasSellNum = Utils.findRequiredViewAsType(source, R.id.hasSellNum, "field 'hasSellNum'", TextView.class);
    // These two are bound as the custom MyTextView, so the layout must use that class for both
    // ids.
    target.buyCashMoney = Utils.findRequiredViewAsType(source, R.id.buyCashMoney, "field 'buyCashMoney'", MyTextView.class);
    target.shareEarnMoney = Utils.findRequiredViewAsType(source, R.id.shareEarnMoney, "field 'shareEarnMoney'", MyTextView.class);
    target.couponPrice = Utils.findRequiredViewAsType(source, R.id.couponPrice, "field 'couponPrice'", TextView.class);
    target.couponTimeLimit = Utils.findRequiredViewAsType(source, R.id.couponTimeLimit, "field 'couponTimeLimit'", TextView.class);
    target.couponNum = Utils.findRequiredViewAsType(source, R.id.couponNum, "field 'couponNum'", TextView.class);
    // Container views, presumably shown or hidden as whole areas, are bound as RelativeLayout.
    // Changing their type in the layout means changing it here too.
    target.couponPriceArea = Utils.findRequiredViewAsType(source, R.id.couponPriceArea, "field 'couponPriceArea'", RelativeLayout.class);
    target.recommendTextArea = Utils.findRequiredViewAsType(source, R.id.recommendTextArea, "field 'recommendTextArea'", RelativeLayout.class);
    target.afterLevelUpTip = Utils.findRequiredViewAsType(source, R.id.afterLevelUpTip, "field 'afterLevelUpTip'", TextView.class);
    target.adPic = Utils.findRequiredViewAsType(source, R.id.adPic, "field 'adPic'", ImageView.class);
    target.descCoincidence = Utils.findRequiredViewAsType(source, R.id.descCoincidence, "field 'descCoincidence'", TextView.class);
    target.serviceAttitude = Utils.findRequiredViewAsType(source, R.id.serviceAttitude, "field 'serviceAttitude'", TextView.class);
    target.logisticService = Utils.findRequiredViewAsType(source, R.id.logisticService, "field 'logisticService'", TextView.class);
    target.goodDetailTip = Utils.findRequiredViewAsType(source, R.id.goodDetailTip, "field 'goodDetailTip'", TextView.class);
    // The last three lookups form the level-up area, which is a container plus its arrow and tip.
    target.goLevelUp = Utils.findRequiredViewAsType(source, R.id.goLevelUp, "field 'goLevelUp'", RelativeLayout.class);
    target.levelUpNowArrow = Utils.findRequiredViewAsType(source, R.id.levelUpNowArrow, "field 'levelUpNowArrow'", ImageView.class);
    target.levelUpNowTip = Utils.findRequiredViewAsType(source, R.id.levelUpNowTip, "field 'levelUpNowTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local variable so that the null check and all the clearing use the same
    // reference.
    T target = this.target;
    // A repeated unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every view field stops the activity from keeping views alive once the binding is
    // released. Each field set in the constructor needs a line here.
    target.mBackBtn = null;
    target.mScrollView = null;
    target.mBanner = null;
    target.goBack = null;
    target.storeUp = null;
    target.goBuyItPage = null;
    target.goSharePage = null;
    target.customToolbarParent = null;
    target.customToolbar = null;
    target.prodDesc = null;
    target.storePic = null;
    target.storeName = null;
    target.recommendText = null;
    target.spreadOut = null;
    target.spreadView = null;
    target.prodPrice = null;
    target.cashBackNow = null;
    target.cashBackAfterLevelup = null;
    target.oldPrice = null;
    target.hasSellNum = null;
    target.buyCashMoney = null;
    target.shareEarnMoney = null;
    target.couponPrice = null;
    target.couponTimeLimit = null;
    target.couponNum = null;
    target.couponPriceArea = null;
    target.recommendTextArea = null;
    target.afterLevelUpTip = null;
    target.adPic = null;
    target.descCoincidence = null;
    target.serviceAttitude = null;
    target.logisticService = null;
    target.goodDetailTip = null;
    target.goLevelUp = null;
    target.levelUpNowArrow = null;
    target.levelUpNowTip = null;

    // Cleared last, after the fields, so a second unbind hits the null check instead of clearing
    // the fields again. Because unbind is @CallSuper, subclasses that override it must call
    // super.unbind().
    this.target = null;
  }
}
