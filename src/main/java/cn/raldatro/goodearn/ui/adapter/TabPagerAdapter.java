/*
 * Supplies a tab pager with fragments and titles taken by position from two parallel collections
 * handed to the constructor. The page count comes from the titles array, so fragments must have at
 * least as many entries as titles.
 */
package cn.raldatro.goodearn.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String[] titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returns the fragment at that position straight from the list held by reference.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
