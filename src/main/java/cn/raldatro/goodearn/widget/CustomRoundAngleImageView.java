/*
 * ImageView that clips its drawing to a rounded rectangle. readAttributes reads one shared radius
 * and four corner radii from XML, and any corner left at 0 takes the shared radius. onLayout
 * records the view's size. onDraw builds a path from that size and the radii, clips the canvas to
 * it, and then lets the image draw.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.raldatro.goodearn.R;

/**
 * 可以自定义圆角的ImageView
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    /**
     * Set in onLayout; onDraw skips clipping until the first layout.
     */
    float viewWidth;
    float viewHeight;
    /**
     * Marks an attribute as unset; a corner explicitly given 0 is also treated as unset.
     */
    private int defaultValue = 0;

    //统一设置圆角
    private int radius;

    //单独设置圆角
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    Path clipPath = new Path();

    public CustomRoundAngleImageView(Context context) {
        // This chains through the three-argument constructor, which already reads the attributes,
        // so the call here reads them again with the same result.
        this(context, null);
        readAttributes(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the
            // view draws in software there.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // 依次为：统一圆角、左上、右上、右下、左下
        radius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_criv_radius, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_criv_left_top_radius, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_criv_right_top_radius, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_criv_right_bottom_radius, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_criv_left_bottom_radius, defaultValue);

        // For example, radius 20 with only top-left set to 8 gives corners of 8, 20, 20 and 20.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }

        // A TypedArray must be recycled after use.
        typedArray.recycle();
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //关于圆角的直径处理
        int dTopWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int dLeftHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);

        // A view too small for its corners draws unclipped; with corners of 20, a view 30 px wide
        // is not rounded.
        if (viewWidth >= dTopWidth && viewHeight > dLeftHeight) {
            // reset clears the path left from the previous frame.
            clipPath.reset();
            // The path runs clockwise from the end of the top-left corner, and each quadTo uses
            // the rectangle's corner as its control point to curve between the two edges.
            clipPath.moveTo(topLeftRadius, 0);

            clipPath.lineTo(viewWidth - topRightRadius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);

            clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);

            clipPath.lineTo(bottomLeftRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);

            clipPath.lineTo(0, topLeftRadius);
            clipPath.quadTo(0, 0, topLeftRadius, 0);

            canvas.clipPath(clipPath);
        }

        // Drawing after clipPath keeps the image inside the path.
        super.onDraw(canvas);
    }

}
