/*
 * Drawable that paints a rounded bar in a fixed color resource along the bottom edge of a host
 * view, spanning the host's current indicator range. On every draw it reads the host's private int
 * fields mIndicatorLeft and mIndicatorRight by reflection, and then shrinks the bar either by a
 * fixed margin on each side or to a fixed centred width.
 */
package cn.raldatro.goodearn.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldatro.goodearn.R;

import com.blankj.utilcode.util.ConvertUtils;

import java.lang.reflect.Field;

public class IndicatorDrawable extends Drawable {

    private static final int indicatorHeight = ConvertUtils.dp2px(3f);

    /**
     * Half of the 3dp bar height, so the bar's short ends come out as semicircles.
     */
    private static final int indicatorRadius = ConvertUtils.dp2px(1.5f);

    private Paint paint;

    private View hostView;

    private int indicatorMargin = ConvertUtils.dp2px(24f);

    private int indicatorWidth;


    public IndicatorDrawable(View hostView) {
        this.hostView = hostView;
        paint = new Paint();
        paint.setColor(hostView.getContext().getResources().getColor(R.color.color_f03f33));
    }

    public void setIndicatorMargin(int indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
    }

    /**
     * A positive width draws a bar of that width centred in the tab instead of using the margin.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int indicatorLeft = readIntField("mIndicatorLeft");
        int indicatorRight = readIntField("mIndicatorRight");
        int cornerRadius = indicatorRadius;
        // readIntField returns 0 on failure, so with both ends at 0 the right > left test fails
        // and nothing is drawn; a negative left also skips drawing.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            // With left 100, right 300 and width 60, margin is (200-60)/2 = 70 and the bar spans
            // 170 to 230; with width 0 the 24dp default margin is trimmed from each side instead.
            int margin = indicatorWidth > 0 ? (indicatorRight - indicatorLeft - indicatorWidth) / 2 : indicatorMargin;
            RectF indicatorRect = new RectF(indicatorLeft + margin, hostView.getHeight() - indicatorHeight,
                    indicatorRight - margin, hostView.getHeight());
            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    private int readIntField(String fieldName) {
        try {
            // getDeclaredField only searches the host's exact runtime class, so a subclass that
            // does not declare these fields itself throws here and draw sees 0.
            Field field = hostView.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return (Integer) field.get(hostView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
