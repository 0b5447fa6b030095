/*
 * Callback handed a just-inflated view so the caller can bind data to it.
 */
package cn.raldatro.goodearn.widget;

import android.view.View;

public interface ViewInitializer {
    void onViewInflated(View view);
}
