/*
 * Hosts the collection screen: two tabs, each a MyCollectionFragment for one platform type, shown
 * in a MyViewPager whose swiping is switched off so pages change only through the tab strip.
 */
package cn.raldatro.goodearn.ui.activity.main.me.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.adapter.TabPagerAdapter;
import cn.raldatro.goodearn.widget.MyViewPager;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏第一屏 */
public class MyCollectionActivity extends Base2Activity {

    @BindView(R.id.tablayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    MyViewPager viewPager;

    @Override protected int getThemeType() {
        return 1;
    }

    @Override protected int getLayoutId() {
        return R.layout.ac_my_collection;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("我的收藏");
        setupTabs();
    }

    private void setupTabs() {
        viewPager.setScrollEnabled(false);// 左右滑动tab无效
        // Titles and fragments pair up by index, so the first tab holds type 1 and the second type
        // 0; those same numbers pick the ic_taobao and ic_pdd icons inside MyCollectionFragment.
        String[] titles = {"淘宝", "拼多多"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyCollectionFragment.newInstance(1));
        fragments.add(MyCollectionFragment.newInstance(0));
        TabPagerAdapter adapter = new TabPagerAdapter(fragments, titles,
                getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's titles, so the adapter is set on the pager before
        // the tab layout is linked to it.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }
}
