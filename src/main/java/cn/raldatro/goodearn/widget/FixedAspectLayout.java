/*
 * A FrameLayout that forces its measured size to a width:height ratio read from the
 * fal_aspectWidth and fal_aspectHeight attributes or given to setAspectRatio. When no positive
 * ratio is set, it measures like a plain FrameLayout. Otherwise onMeasure reads each dimension's
 * bound into a shared Rect, uses -1 to mark an unspecified dimension, derives the missing side or
 * hands both to AspectUtils.fitAspect, and then measures the children with exact specs.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.util.AspectUtils;

public class FixedAspectLayout extends FrameLayout {

    private int                  aspectWidth;
    private int                  aspectHeight;
    /**
     * Reused on every measure pass; setEmpty resets left and top to 0, so width() and height()
     * equal right and bottom.
     */
    private Rect measureRect    = new Rect();

    public FixedAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public FixedAspectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectLayout, defStyleAttr, 0);
        // Both attributes default to 0, so the ratio is set only when both are positive; otherwise
        // the layout measures normally.
        int width = typedArray.getInt(R.styleable.FixedAspectLayout_fal_aspectWidth, 0);
        int height = typedArray.getInt(R.styleable.FixedAspectLayout_fal_aspectHeight, 0);
        if (width > 0 && height > 0) {
            setAspectRatio(width, height);
        }
        typedArray.recycle();
    }

    /**
     * Set the aspect ratio. Calling this will request a layout.
     *
     * @param width The width aspect.
     * @param height The height aspect.
     */
    public void setAspectRatio(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }
        // Relayout is requested only when the ratio actually changes.
        if (width != this.aspectWidth || height != this.aspectHeight) {
            this.aspectWidth = width;
            this.aspectHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectWidth > 0 && aspectHeight > 0) {
            measureRect.setEmpty();
            //get size and mode
            switch (MeasureSpec.getMode(widthMeasureSpec)) {
                // AT_MOST and EXACTLY both take the spec size as the bound.
                case MeasureSpec.AT_MOST:
                    measureRect.right = MeasureSpec.getSize(widthMeasureSpec);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    measureRect.right = -1;
                    break;
                case MeasureSpec.EXACTLY:
                    measureRect.right = MeasureSpec.getSize(widthMeasureSpec);
                    break;
            }
            switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.AT_MOST:
                    measureRect.bottom = MeasureSpec.getSize(heightMeasureSpec);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    measureRect.bottom = -1;
                    break;
                case MeasureSpec.EXACTLY:
                    measureRect.bottom = MeasureSpec.getSize(heightMeasureSpec);
                    break;
            }

            // Both sides unbounded: a normal measure supplies a size, which is fitted to the
            // ratio, and the height is then recomputed from the width.
            if (measureRect.right == -1 && measureRect.bottom == -1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measureRect.right = getMeasuredWidth();
                measureRect.bottom = getMeasuredHeight();
                AspectUtils.fitAspect(measureRect,//源Rect
                        measureRect,//输出Rect
                        aspectWidth,//目标宽度
                        aspectHeight,//目标高度
                        Gravity.NO_GRAVITY,//拉升方式
                        true);//是否可拉升
                measureRect.bottom = measureRect.top + (int) (measureRect.width() * ((float) aspectHeight / (float) aspectWidth));
            }else{
                // Only the width is free, so it follows from the height. For example, a height of
                // exactly 90 with a 16:9 ratio gives 90 * 16 / 9 = 160.
                if(measureRect.right == -1){
                    measureRect.right = (int) (measureRect.height() * ((float) aspectWidth / (float) aspectHeight));
                }else if(measureRect.bottom == -1){
                    // Only the height is free. A width of 300 with 16:9 gives 300 * 9 / 16 =
                    // 168.75, cut to 168.
                    measureRect.bottom = (int) (measureRect.width() * ((float) aspectHeight / (float) aspectWidth));
                }else{
                    AspectUtils.fitAspect(measureRect,
                            measureRect,
                            aspectWidth, aspectHeight,
                            Gravity.NO_GRAVITY,
                                true);
                }
            }
            // Children are measured against the final size as EXACTLY specs, so the ratio wins
            // over what they would ask for.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(measureRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureRect.height(), MeasureSpec.EXACTLY));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
