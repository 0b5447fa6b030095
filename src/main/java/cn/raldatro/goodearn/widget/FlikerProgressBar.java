/*
 * A download progress bar drawn by hand: a rounded outline, a fill up to the progress fraction
 * with a moving flash, a centred status text, and a white copy of that text clipped to the filled
 * part. The first onMeasure creates the paints, the offscreen buffer and a background thread. The
 * thread moves flickerX and posts redraws every 20 ms until stopped or interrupted. setProgress,
 * setStop and finish change the state that onDraw and the thread read: progress, stopped, finished
 * and currentColor. Reaching maxProgress calls finish, which stops the bar for good, because
 * setProgress ignores every call while stopped.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.raldatro.goodearn.R;

/**
 * 包含文件下载逻辑的仿真实下载进度条,是对闪烁进度条的的变种
 * 包含多状态的切换
 */

public class FlikerProgressBar extends View implements Runnable {

    BitmapShader shader;
    private Paint strokePaint;//描边画笔
    private Paint fillPaint;//进度画笔
    private Paint textPaint;
    private RectF rect;//进度条矩形范围

    private Bitmap flickerBitmap;//矩形的图片，用来做闪光条

    /**
     * Offscreen bitmap where the fill and flash are drawn; it becomes a shader for the rounded
     * fill.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    private float progress;//当前进度

    private float maxProgress = 100;//最大进度
    private boolean stopped;//当前是否处于暂停状态
    /**
     * Set only by finish, and it selects the finished text over the paused one.
     */
    private boolean finished;//当前是否已经下载完毕（进度100也不一定下载完毕）
    private int strokeWidth;//描边宽度
    private String progressText;//进度显示文字

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
        try {
            // The fallback 12 goes through getDimension as a raw pixel value.
            textSize = (int) a.getDimension(R.styleable.FlikerProgressBar_fpb_textSize, DEFAULT_TEXT_SIZE);
            normalColor = a.getColor(R.styleable.FlikerProgressBar_fpb_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = a.getColor(R.styleable.FlikerProgressBar_fpb_stopColor, Color.parseColor("#ff9800"));
            cornerRadius = (int) a.getDimension(R.styleable.FlikerProgressBar_fpb_radius, 0);
            strokeWidth = (int) a.getDimension(R.styleable.FlikerProgressBar_fpb_borderWidth, 1);
        } finally {
            a.recycle();
        }
    }


    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();

        // Inset by the stroke width on every side, so the outline and the fill stay inside the
        // view.
        rect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);

        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = normalColor;
        }

        //闪光图片
        flickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flicker);
        // Starts the flash one bitmap width to the left, so it slides in from off screen.
        flickerX = -flickerBitmap.getWidth();

        initBuffer();

    }

    /**
     * 初始化用来做缓冲的bitmap
     */
    private void initBuffer() {
        // Created here, so the first measure pass also starts the animation thread; setStop and
        // finish assume this has already happened.
        bufferBitmap = Bitmap.createBitmap(getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);

        //开启线程绘制闪光场景
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width should be according to the measure spec.
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height should be defined regardless of the mode.
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int height;
        switch (heightMode) {
            case MeasureSpec.AT_MOST: {
                // Under AT_MOST the height is the default 35 dp, not the spec size; at density 2
                // that is 70 px.
                height = dpToPx(defaultHeightDp);
            }
            break;
            case MeasureSpec.EXACTLY: {
                height = heightSpecSize;
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                // UNSPECIFIED takes the spec size, which can be 0.
                height = heightSpecSize;
                break;
            }
            default: {
                height = 0;
                break;
            }
        }
        setMeasuredDimension(width, height);

        // The paints, buffer and thread are built once, on the first measure, using the size just
        // set.
        if (bufferBitmap == null) {
            initPaints();
        }
    }

    /**
     * 背景颜色
     */
    private int normalColor;
    /**
     * 暂停时颜色
     */
    private int stopColor;
    /**
     * 当前颜色
     */
    private int currentColor;

    /**
     * 圆角半径
     */
    private int cornerRadius;

    /**
     * xfermode
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * 高度值
     */
    private int defaultHeightDp = 35;

    /**
     * 闪烁在画布上的X坐标
     */
    private float flickerX;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackground(canvas);

        drawFlicker(canvas);

        drawText(canvas);

        // drawClippedText reuses the text and bounds set by drawText, so the order of these calls
        // matters.
        drawClippedText(canvas);
    }

    /**
     * 画背景边框
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        strokePaint.setColor(currentColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    }

    /**
     * 画闪烁
     *
     * @param canvas
     */
    private void drawFlicker(Canvas canvas) {
        fillPaint.setColor(currentColor);
        // Fill edge in pixels: progress 40 of 100 on a 500 px view gives 200.
        float right = progress / maxProgress * getMeasuredWidth();
        //用来做闪光移动的画布（在Bitmap中进行闪烁条的移动，然后再绘制到原画布中）
        bufferCanvas.save(Canvas.CLIP_SAVE_FLAG);
        // Colours only the part of the buffer left of the fill edge, so the flash drawn next with
        // SRC_ATOP shows only inside the fill.
        bufferCanvas.clipRect(0, 0, right, getMeasuredHeight());
        bufferCanvas.drawColor(currentColor);
        bufferCanvas.restore();

        if (!stopped) {
            //利用SRC_ATOP，只在已有颜色的部分绘制闪光
            fillPaint.setXfermode(xfermode);
            bufferCanvas.drawBitmap(flickerBitmap, flickerX, 0, fillPaint);
            fillPaint.setXfermode(null);
        }

        //用缓冲bitmap做Shader
        shader = new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        fillPaint.setShader(shader);
        //以圆角矩形绘制进度
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * 画文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        textPaint.setColor(currentColor);
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        int w = textBounds.width();
        int h = textBounds.height();

        // Centres the text; the operands are ints, so the division truncates before the float
        // assignment. A 500 px width with 101 px of text gives 199.
        float textX = (getMeasuredWidth() - w) / 2;
        float textY = (h + getMeasuredHeight()) / 2;

        canvas.drawText(progressText, textX, textY, textPaint);
    }

    /**
     * 在已完成的进度区域画文本
     *
     * @param canvas
     */
    private void drawClippedText(Canvas canvas) {
        textPaint.setColor(Color.WHITE);

        int w = textBounds.width();
        int h = textBounds.height();

        float textX = (getMeasuredWidth() - w) / 2;
        float textY = (h + getMeasuredHeight()) / 2;

        // Only the part of the text left of the fill edge is redrawn in white. With textX 199, w
        // 100 and the edge at 250, the clip spans 199 to 250; the right limit is capped at textX +
        // 1.1 * w.
        float clipRight = progress / maxProgress * getMeasuredWidth();
        if (clipRight > textX) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(textX, 0, Math.min(clipRight, textX + w * 1.1f), getMeasuredHeight());
            canvas.drawText(progressText, textX, textY, textPaint);
            canvas.restore();
        }
    }


    //文本大小
    private int textSize;
    //文本边框
    private Rect textBounds;

    //默认文字大小
    private static final int DEFAULT_TEXT_SIZE = 12;

    //闪烁速度
    private static final int FLICKER_SPEED = 5;

    //内部开启的绘制闪光动画线程
    private Thread thread;

    /**
     * 设置当前下载进度
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // While paused, new progress is dropped. A value at or above maxProgress is clamped and
        // finishes the bar.
        if (stopped) {
            return;
        }
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            finish();
        }
        invalidate();
    }

    /**
     * 设置当前状态
     *
     * @param stopped
     */
    public void setStop(boolean stopped) {
        // Stopping switches to the pause colour and interrupts the thread. Resuming switches to
        // the normal colour and starts a new thread, because a finished Thread cannot be
        // restarted.
        this.stopped = stopped;
        if (this.stopped) {
            currentColor = stopColor;
            thread.interrupt();
        } else {
            currentColor = normalColor;
            thread = new Thread(this);
            thread.start();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back on screen after a detach: the flash starts again unless stopped, on one thread only.
        if (thread != null && !stopped) {
            thread.interrupt();
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * 设置下载完成
     */
    public void finish() {
        // Marks the bar finished and then stops it, so the finished text shows and later
        // setProgress calls are ignored.
        finished = true;
        setStop(true);
    }

    @Override
    public void run() {
        int flickerWidth = flickerBitmap.getWidth();
        try {
            // Each 20 ms step moves the flash 5 dp right. Once its left edge reaches the fill
            // edge, it jumps back one bitmap width left of zero. Interrupting the sleep ends the
            // loop through the catch.
            while (!stopped && !thread.isInterrupted()) {
                flickerX += dpToPx(FLICKER_SPEED);

                float right = progress / maxProgress * getMeasuredWidth();
                if (flickerX >= right) {
                    flickerX = -flickerWidth;
                }
                postInvalidate();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取进度
     *
     * @return
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 获取进度文本
     *
     * @return
     */
    private String getProgressText() {
        String text;
        // Progress is a float, so the running text reads like 下载中40.0%.
        if (finished)
            text = "下载完成";
        else if (!stopped)
            text = "下载中" + progress + "%";
        else
            text = "继续";
        return text;
    }

    private int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
