/*
 * Checks MiniSlideRightLayout when it is built as the layout inflater would build it. The
 * attributes resolve through the library's own R, the layout gets its two children,
 * onFinishInflate runs, and then horizontal drags snap the layout open or closed. touch dispatches
 * synthetic events at given coordinates. settle advances the looper by a second and applies the
 * final scroll position. The drag steps run in sequence, and each starts from the scroll offset
 * the previous step left.
 */
package cn.velnonex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniSlideRightLayoutTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now with meta state 0. The event is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Lets the snap animation end and applies it, as the next frame would. */
    private static void settle(MiniSlideRightLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.computeScroll();
    }

    @Test
    public void fromXmlSlidesOpenPastHalfAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The XML attributes, named by the library's own R ids (pinned by res/values/public.xml).
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slideDirection, "fromRight")
                .addAttribute(R.attr.slideCriticalValue, "40px")
                .build();
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.SlideLayout);
        // The "fromRight" enum value resolves to 1, and the 40px dimension to 40.
        assertEquals(1, a.getInt(R.styleable.SlideLayout_slideDirection, 0));
        assertEquals(40, a.getDimensionPixelSize(R.styleable.SlideLayout_slideCriticalValue, 0));
        a.recycle();
        assertEquals("fromTop", activity.getResources().getResourceEntryName(R.id.fromTop));
        assertEquals("app_name", activity.getResources().getResourceEntryName(R.string.app_name));

        // Built as the inflater does: the XML constructor, the two children, then onFinishInflate.
        MiniSlideRightLayout layout = new MiniSlideRightLayout(activity, attrs);
        layout.addView(new View(activity), new LinearLayout.LayoutParams(300, 100));
        layout.addView(new View(activity), new LinearLayout.LayoutParams(200, 100));
        // Called directly because no inflater is involved. It is where the child count is checked.
        layout.onFinishInflate();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(layout, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // The parent gives it the full 300 px. The 200 px action view lies beyond that width and
        // is reached by scrolling.
        assertEquals(300, layout.getWidth());

        // Drag left 120 px (past half of the 200 px action view): it follows, then snaps open.
        touch(layout, MotionEvent.ACTION_DOWN, 250, 50);
        touch(layout, MotionEvent.ACTION_MOVE, 190, 50);
        touch(layout, MotionEvent.ACTION_MOVE, 130, 52);
        // The finger moved from x = 250 to 130, and the 120 px travel becomes the scroll offset.
        // The 2 px of vertical drift does not stop the drag, and state 1 means dragging.
        assertEquals(120, layout.getScrollX());
        assertEquals(1, layout.getSlideState());
        touch(layout, MotionEvent.ACTION_UP, 130, 52);
        settle(layout);
        // 120 px is more than half of the 200 px action view, so release snaps fully open to 200,
        // state 2.
        assertEquals(200, layout.getScrollX());
        assertEquals(2, layout.getSlideState());

        // A vertical move does not drag.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 10);
        // 5 px across against 70 px down reads as vertical, so the open offset stays at 200.
        touch(layout, MotionEvent.ACTION_MOVE, 105, 80);
        assertEquals(200, layout.getScrollX());
        // Dragging right to 80 px (under half) snaps closed on release.
        touch(layout, MotionEvent.ACTION_MOVE, 165, 80);
        touch(layout, MotionEvent.ACTION_MOVE, 225, 80);
        // Two further moves of 60 px right give 120 px of travel, leaving 200 - 120 = 80.
        assertEquals(80, layout.getScrollX());
        touch(layout, MotionEvent.ACTION_UP, 225, 80);
        settle(layout);
        // 80 px is under half of 200, so release snaps closed to 0, state 0.
        assertEquals(0, layout.getScrollX());
        assertEquals(0, layout.getSlideState());

        // Anything but two children is refused.
        MiniSlideRightLayout single = new MiniSlideRightLayout(activity, attrs);
        // A single child fails the check in onFinishInflate with IllegalArgumentException.
        single.addView(new View(activity));
        try {
            single.onFinishInflate();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
