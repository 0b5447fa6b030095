/*
 * Shows three order tabs, each an OrderDetailFragment given type 0, 1 or 2, in a ViewPager that
 * the tab layout follows. The search box sends its text to OrderSearchActivity, and the notice row
 * opens the help web page. Fragments call back through setAppBarVisible to push the app bar out of
 * view when their list comes back empty.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.adapter.TabPagerAdapter;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends Base2Activity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tablayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.scroll_container)
    View scrollContainer;
    @BindView(R.id.appbarLayout)
    AppBarLayout mAppBarLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_order_detail2;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("订单明细");
        initViewPager();
    }

    private void initViewPager() {
        // Titles and fragments are paired by index, so position 0 matches the first title with
        // type 0. Adding a tab means adding to both lists in the same order.
        String[] titles = {"全部订单", "待返佣", "已到账"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OrderDetailFragment.newInstance(0));
        fragments.add(OrderDetailFragment.newInstance(1));
        fragments.add(OrderDetailFragment.newInstance(2));
        TabPagerAdapter adapter = new TabPagerAdapter(fragments, titles, getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // This runs after the adapter is set, so the tab layout can read the titles and page count
        // from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick({R.id.ll_notice, R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_notice:
                Navigator.openWebPage(this, ApiConfig.helpUrl, true);
                break;
            case R.id.tv_search:
                // An empty box only shows a toast. Otherwise the typed text goes into the intent,
                // and the search screen runs its first query with it.
                if (TextHelper.isEmpty(etSearch))
                    ToastUtil.showToast("请输入搜索内容");
                else {
                    startActivity(OrderSearchActivity.createIntent(this, TextHelper.getText(etSearch)));
                }
                break;
        }
    }

    /**
     * Moves the app bar by setting its behavior's offset. 0 shows it fully, and minus its height
     * (e.g. -180 for a 180 px bar) shifts it up out of view. Nothing happens when the behavior is
     * not an AppBarLayout.Behavior.
     */
    void setAppBarVisible(boolean isVisible) {
        CoordinatorLayout.Behavior mAppBarBehavior = ((CoordinatorLayout.LayoutParams)
                mAppBarLayout.getLayoutParams()).getBehavior();
        if (mAppBarBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) mAppBarBehavior;
            if (isVisible) {
                behavior.setTopAndBottomOffset(0);
            } else {
                behavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }
}
