/* Stand-in for youth banner 1.4 (com.youth.banner:banner): the plain sliding page transition. Not the real library. */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages slide side by side unchanged; anything another transformer set is undone.
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
    }
}
