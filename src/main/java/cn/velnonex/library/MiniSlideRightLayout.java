/*
 * A horizontal layout that holds a content view and a slide view to its right, which the user
 * reveals by dragging left. dispatchTouchEvent remembers the previous touch point, scrolls the
 * whole layout by the horizontal finger movement, and limits that scroll to the slide view's
 * measured width. On release it starts a Scroller animation to fully open or fully closed,
 * depending on whether the scroll passed half that width. computeScroll then applies each step of
 * that animation. The dragging flag is set during a horizontal move; it makes
 * onInterceptTouchEvent take events from the children and also feeds getSlideState.
 */
package cn.velnonex.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 右滑布局,利用此类可实现一个类似keep的侧滑效果.<br/>
 */
public class MiniSlideRightLayout extends LinearLayout {
    /**
     * Drives the settle animation that smoothScrollTo starts and computeScroll consumes frame by
     * frame.
     */
    private Scroller scroller;
    private View contentView;
    private View slideView;
    /**
     * Touch point of the previous event, used to compute per-event deltas in ACTION_MOVE; it is
     * refreshed at the end of dispatchTouchEvent for every action except DOWN, which sets it
     * itself.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    // 边缘临界值
    private int slideThreshold = 0;
    // true-触发拖动动作,false-未触发拖动动作
    private boolean dragging = false;

    /**
     * xml解析时会调用这个构造器
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public MiniSlideRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        //在xml解析的时候,xml使用此构造器,defStyleAttr是0.style中没有的属性将使用theme的属性
    }

    /**
     * 有style的构造器
     *
     * @param context      上下文
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public MiniSlideRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 初始化方法
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Horizontal orientation puts the slide view to the right of the content view, so a
        // positive scrollX reveals it.
        setOrientation(HORIZONTAL);
        // 初始化滚动器实例
        scroller = new Scroller(context);
    }

    /**
     * 一个SlideLayout永远只有两个子view(主内容view与辅助view)
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Any other child count throws once inflation finishes, and both views are looked up by
        // position.
        if (childCount != 2) {
            throw new IllegalArgumentException("SlideLayout only need contains two child (content and slide).");
        }
        contentView = getChildAt(0);
        slideView = getChildAt(1);
    }

    /**
     * 获取当前侧滑状态.<br/>
     *
     * @return 1: 侧滑中<br/>
     * 0：未侧滑<br/>
     * 2：已侧滑出辅助view<br/>
     */
    public int getSlideState() {
        // Dragging takes precedence; otherwise any nonzero scrollX, including one partway through
        // a settle animation, reports 2.
        return dragging ? 1 : (getScrollX() == 0) ? 0 : 2;
    }

    /**
     * 拖拽过程中拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a horizontal drag has started, later events are taken from the children, so items
        // under the finger are not clicked.
        return dragging || super.onInterceptTouchEvent(ev);
    }


    /**
     * 转发三个事件<br/>
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int curTouchX = (int) (ev.getX());
        int curTouchY = (int) (ev.getY());
        // Read before this event scrolls anything, so both the MOVE clamp and the UP threshold
        // start from the position the layout had before this event.
        int curScrollX = getScrollX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录一开始的坐标
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                // 清除拖拽标志位,防止在拖拽事件传递到子view时出错.
                dragging = false;
                // 如果在DOWN事件进行了请求父view不拦截事件,将导致菜单中的Item无法点击
                super.dispatchTouchEvent(ev);
                //执行此条后,不需要lastTouchX和lastTouchY赋值
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // For example, a finger moving from x=100 to x=90 gives offsetX -10, which raises
                // scrollX by 10 and pulls the slide view further in.
                int offsetX = curTouchX - lastTouchX;
                int offsetY = curTouchY - lastTouchY;
                // 不处理垂直滑动事件,防止在控件响应上下滚动手势时无法正常拖拽子View.
                if (Math.abs(offsetX) - Math.abs(offsetY) >= 1) {
                    // 请求父view不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 设置拖拽标志位,防止滑动过程中菜单中的item被点击
                    dragging = true;
                    // expectScrollX是指复制scrollX之后,进行的运算结果
                    int expectScrollX = curScrollX - offsetX;
                    // With a slide width of 200 and scrollX 195, offsetX -10 gives 205, which is
                    // clamped to 200; dragging right past the closed position gives 0.
                    if (expectScrollX < 0) {
                        expectScrollX = 0x0;
                    } else if (expectScrollX > slideView.getMeasuredWidth()) {
                        expectScrollX = slideView.getMeasuredWidth();
                    }
                    scrollTo(expectScrollX, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 状态复位
                dragging = false;
                // 解除不拦截的标志
                getParent().requestDisallowInterceptTouchEvent(false);
                // 临界值
                slideThreshold = slideView.getMeasuredWidth() / 2;
                // With a slide width of 200 the threshold is 100: a release at scrollX 120 opens
                // to 200, while one at exactly 100 closes to 0 because the test is strictly
                // greater.
                smoothScrollTo(curScrollX > slideThreshold ? slideView.getMeasuredWidth() : 0x00, 0x00);
                break;
            }
            default: {

            }
        }

        lastTouchX = curTouchX;
        lastTouchY = curTouchY;
        // Children still receive the event after the layout scrolls, unless onInterceptTouchEvent
        // diverts it while dragging.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 内部实现了一个smoothScrollTo
     *
     * @param destX 目标x
     * @param destY 目标y
     */
    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int deltaX = destX - scrollX;
        int scrollY = getScrollY();
        int deltaY = destY - scrollY;
        // 滑动时间与滑动距离成正比，距离小滑动时间越短
        scroller.startScroll(scrollX, scrollY, deltaX, deltaY, (int) (Math.abs(Math.sqrt(deltaX * deltaX + deltaY * deltaY)) * 3.0));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has finished, which ends the loop; otherwise each frame
        // scrolls and posts an invalidate that leads to the next computeScroll.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
