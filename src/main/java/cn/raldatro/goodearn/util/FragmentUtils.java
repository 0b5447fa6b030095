/*
 * Adds, shows and finds fragments of a FragmentManager. A fragment is added with its class name
 * as tag, which is how findFragment finds it again after the activity is recreated.
 */
package cn.raldatro.goodearn.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentUtils {

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId,
                                   boolean isHide, boolean isAddStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
        if (isHide) {
            ft.hide(fragment);
        }
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment and hides every other fragment of its manager.
     */
    public static void showFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment other : fm.getFragments()) {
            if (other != null && other != fragment) {
                ft.hide(other);
            }
        }
        ft.show(fragment).commitAllowingStateLoss();
    }

    public static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass) {
        return fm.findFragmentByTag(fragmentClass.getName());
    }

    public static List<Fragment> getFragments(FragmentManager fm) {
        return fm.getFragments();
    }
}
