/*
 * A ViewPager subclass that adds nothing; it only passes the context and attributes to the parent.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IndicatorViewPager extends ViewPager {

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


}
