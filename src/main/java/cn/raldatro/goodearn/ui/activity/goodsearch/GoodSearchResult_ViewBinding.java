/*
 * Connects GoodSearchResult's view fields to views in its layout and later clears them. The
 * constructor looks up each id under source and assigns the result to the matching field. unbind
 * sets those fields to null and drops target, so the binding can be released only once.
 */
package cn.raldatro.goodearn.ui.activity.goodsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * T is bounded by GoodSearchResult, so the same binding also serves subclasses that keep these
 * fields.
 */
public class GoodSearchResult_ViewBinding<T extends GoodSearchResult> implements Unbinder {
  protected T target;

  @UiThread
  public GoodSearchResult_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view has a
    // different type; the quoted text names the field in that error.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.cancelIt = Utils.findRequiredViewAsType(source, R.id.cancelIt, "field 'cancelIt'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.syntheticalSelect = Utils.findRequiredViewAsType(source, R.id.synthetical, "field 'syntheticalSelect'", LinearLayout.class);
    target.salesVolumeSelect = Utils.findRequiredViewAsType(source, R.id.salesVolume, "field 'salesVolumeSelect'", LinearLayout.class);
    target.priceSelect = Utils.findRequiredViewAsType(source, R.id.priceSelect, "field 'priceSelect'", LinearLayout.class);
    target.priceSelectText = Utils.findRequiredViewAsType(source, R.id.priceSelectText, "field 'priceSelectText'", TextView.class);
    target.priceArrowUp = Utils.findRequiredViewAsType(source, R.id.priceArrowUp, "field 'priceArrowUp'", ImageView.class);
    target.priceArrowDown = Utils.findRequiredViewAsType(source, R.id.priceArrowDown, "field 'priceArrowDown'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'switchBtn'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the first call cleared it at the
    // end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the views be released even if the activity object stays
    // referenced.
    target.searchEdit = null;
    target.cancelIt = null;
    target.mTabLayout = null;
    target.syntheticalSelect = null;
    target.salesVolumeSelect = null;
    target.priceSelect = null;
    target.priceSelectText = null;
    target.priceArrowUp = null;
    target.priceArrowDown = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.switchBtn = null;

    // Clearing target last marks the binding as used up for the check above.
    this.target = null;
  }
}
