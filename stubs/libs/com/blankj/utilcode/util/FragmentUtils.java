/* Stand-in for AndroidUtilCode (com.blankj:utilcode): fragment lookups. Not the real library. */
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** The last added fragment of the manager that is shown, or null. */
    public static Fragment getTopShow(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isResumed() && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }
}
