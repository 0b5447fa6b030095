/*
 * A TextView that limits its text to a set number of lines and reserves room below the text for an
 * open or close icon. Touching that icon switches between the limit and a 1000-line cap. The
 * attributes give the icons, the extra bottom padding and the collapsed line count (default 3).
 * onMeasure adds the icon height and padding to the height. onDraw paints the icon only when the
 * text fills at least the collapsed line count.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.util.DensityUtils;

/**
 * 可缩放的TextView
 *
 */

public class FoldTextView extends TextView {
    public FoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public FoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoldTextView);
        if (ta != null) {
            openIconRes = ta.getResourceId(R.styleable.FoldTextView_openDrawable, 0);
            closeIconRes = ta.getResourceId(R.styleable.FoldTextView_closeDrawable, 0);
            bottomPadding = ta.getDimensionPixelOffset(R.styleable.FoldTextView_foldBottomPadding, 0);
            maxLines = ta.getInt(R.styleable.FoldTextView_foldMaxLines, defaultLines);
        }
        // Both icons are required. If either decodes to null, construction fails with a
        // RuntimeException that names the missing attribute.
        ta.recycle();

        setMaxLines(maxLines);
        openIcon = BitmapFactory.decodeResource(getResources(), openIconRes);
        closeIcon = BitmapFactory.decodeResource(getResources(), closeIconRes);
        if (openIcon == null){
            throw new RuntimeException("attribute openDrawable required");
        }
        if (closeIcon == null){
            throw new RuntimeException("attribute closeDrawable required");
        }
    }

    private int openIconRes;
    private int closeIconRes;

    private Bitmap openIcon;
    private Bitmap closeIcon;

    /**
     * 展开图片的宽高
     */
    private int iconHeight;
    private int iconWidth;

    private int bottomPadding;

    private boolean expanded;

    private int maxLines;

    /**
     * Line cap while expanded.
     */
    private final int expandedLines = 1000;
    private final int defaultLines = 3;//默认最大的行数

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();

        iconHeight = openIcon.getHeight();
        iconWidth = openIcon.getWidth();

        // Grows the measured height by the open icon's height plus the bottom padding. For
        // example, 120 px of text with a 30 px icon and 10 px of padding gives 160.
        setMeasuredDimension(getMeasuredWidth(),measuredHeight + iconHeight + bottomPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon sits at the bottom-left inside the reserved strip and is drawn only when the
        // line count reaches maxLines: the open icon while collapsed, the close icon while
        // expanded.
        if (! expanded && getLineCount() >= maxLines){
            canvas.drawBitmap(openIcon,0,getMeasuredHeight() - iconHeight,new Paint());
        }else if (expanded && getLineCount() >= maxLines){
            canvas.drawBitmap(closeIcon,0,getMeasuredHeight() - iconHeight,new Paint());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The hit area is the icon plus a 5 dp margin above it and to its right, measured from the
        // left and bottom edges.
        int top = getMeasuredHeight() - iconHeight - DensityUtils.dp2px(getContext(),5.0F);
        int bottom = getMeasuredHeight();
        int right = iconWidth + DensityUtils.dp2px(getContext(),5.0F);

        if (x >= 0 && x <= right && y >= top && y <= bottom){
            if (!expanded){
                expanded = true;
                setMaxLines(expandedLines);
                invalidate();
            }else{
                expanded = false;
                setMaxLines(maxLines);
                invalidate();
            }
        }

        // The event is still passed to TextView, whether or not it hit the icon.
        return super.onTouchEvent(event);
    }

}
