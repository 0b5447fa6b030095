/*
 * A spinner drawn as a faint full circle with a white 100-degree arc on top. start replaces any
 * running ValueAnimator with one that repeats 0 to 1 every second; each update turns the value
 * into the arc's start angle and redraws. stop cancels and ends the current animator. Sizes come
 * from the smaller measured side, with a fixed 5 px inset.
 */
package cn.raldatro.goodearn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingView extends View {

    private float diameter = 0;
    private float padding = 0;

    ValueAnimator animator;

    private Paint paint;

    private float sweepAngle = 0;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredWidth() > getMeasuredHeight()) {
            // The diameter is the smaller side, so the circle fits a square anchored at the
            // top-left corner.
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }

        padding = 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Alpha 100 of 255 gives the translucent track under the arc.
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - padding, paint);

        paint.setColor(Color.WHITE);
        RectF rectF = new RectF(padding, padding, diameter - padding, diameter - padding);

        // The arc always spans 100 degrees and only its start angle moves.
        canvas.drawArc(rectF, sweepAngle, 100, false, paint);
    }

    private void initPaint() {
        paint = new Paint();

        paint.setAntiAlias(true);

        //设置画笔空心效果
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.WHITE);

        paint.setStrokeWidth(8);
    }

    public void start() {
        // Stops any earlier animator first, so only one drives sweepAngle at a time.
        stop();
        startAnimation(0, 1, 1000);
    }

    public void stop() {
        // The field is kept after stopping; start replaces it.
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }

    private ValueAnimator startAnimation(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Maps the 0..1 value to a full turn: 0.25 gives 90 degrees, so the arc covers 90
                // to 190. At 1000 ms per cycle that is one turn a second.
                sweepAngle = value * 360;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }


        });
        if (!animator.isRunning()) {
            animator.start();
        }

        return animator;
    }

}
