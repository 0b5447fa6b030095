/* Stand-in for youth banner 1.4 (com.youth.banner:banner): pages shrink and fade while they slide. Not the real library. */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        if (distance >= 1f) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1f - distance);
        int width = page.getWidth();
        int height = page.getHeight();
        // Pull the shrunken page towards the centre so the gap between pages stays small.
        float horizontalGap = width * (1f - scale) / 2f;
        float verticalGap = height * (1f - scale) / 2f;
        page.setTranslationX(position < 0 ? horizontalGap - verticalGap / 2f : -horizontalGap + verticalGap / 2f);
        page.setPivotX(width / 2f);
        page.setPivotY(height / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
