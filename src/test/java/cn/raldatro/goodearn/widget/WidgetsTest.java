/*
 * Exercises the app's custom widgets under Robolectric. Each test builds a widget from an
 * AttributeSet, mounts it with show in the activity created before each test, and advances the
 * main looper with idle. It then checks measured sizes, drawing, touches or popup state. Drawn is
 * a Canvas subclass that records round-rect and text draw calls and the clip path as strings, so
 * drawing is asserted on call arguments rather than pixels. inside tests clip paths one pixel at a
 * time. The tests share nothing but the activity field, which setUp rebuilds each time.
 */
package cn.raldatro.goodearn.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.DropBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Rebuilt before every test by setUp, so content views set by show never carry over between
     * tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int exactly(int size) {
        // Wraps a pixel size as an EXACTLY measure spec, used to force a size in manual measure
        // calls.
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the view and notes its round rects and texts (style, colour, sizes) and its clip path. */
    private static class Drawn extends Canvas {
        /**
         * Each entry reads style, ARGB colour in hex, stroke width and x radius, for example
         * "STROKE ffff0000 4.0 6.0".
         */
        final List<String> rects = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        /**
         * Holds the path of the latest clipPath call and is overwritten by each one. It stays null
         * if the view never clips.
         */
        Path clip;

        Drawn(View v) {
            // The bitmap takes the view's current size, so the view must already be laid out. A
            // zero width or height makes createBitmap throw IllegalArgumentException.
            super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Integer.toHexString does not pad with zeros. Opaque red 0xffff0000 prints as
            // "ffff0000", but a colour with alpha below 0x10 would print fewer than eight digits.
            rects.add(paint.getStyle() + " " + Integer.toHexString(paint.getColor()) + " " + paint.getStrokeWidth() + " " + rx);
            super.drawRoundRect(rect, rx, ry, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text + " " + Integer.toHexString(paint.getColor()) + " " + paint.getTextSize());
            super.drawText(text, x, y, paint);
        }

        @Override
        public boolean clipPath(Path path) {
            // Records the path and still delegates, so the drawing after the clip is really
            // clipped.
            clip = path;
            return super.clipPath(path);
        }
    }

    /** Whether the 1 px square at (x, y) lies inside the path. */
    private static boolean inside(Path path, int x, int y) {
        Path pixel = new Path();
        pixel.addRect(x, y, x + 1, y + 1, Path.Direction.CW);
        // op replaces pixel with its intersection with path. Any overlap, even partial, leaves it
        // non-empty.
        pixel.op(path, Path.Op.INTERSECT);
        return !pixel.isEmpty();
    }

    /** Adds the view to the activity's window at the given size and lays it out. */
    private <V extends View> V show(V view, int width, int height) {
        // A fresh root on every call, so setContentView drops whatever an earlier show mounted.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Runs the queued layout traversal so the view has its final size when returned.
        idle(0);
        return view;
    }

    @Test
    public void flikerProgressBar() throws Exception {
        // Sizes are given in px so the expected stroke width, radius and text size do not depend
        // on screen density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fpb_textSize, "8px")
                .addAttribute(R.attr.fpb_loadingColor, "#ff0000")
                .addAttribute(R.attr.fpb_stopColor, "#0000ff")
                .addAttribute(R.attr.fpb_radius, "6px")
                .addAttribute(R.attr.fpb_borderWidth, "4px")
                .build();
        FlikerProgressBar bar = show(new FlikerProgressBar(activity, attrs), 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A wrap_content height is 35 dp.
        assertEquals((int) (35 * activity.getResources().getDisplayMetrics().density), bar.getHeight());
        // Taken off the screen while loading, its flash thread ends.
        java.lang.reflect.Field field = FlikerProgressBar.class.getDeclaredField("thread");
        // The flash thread is private, so the test reads the field named "thread" by reflection.
        field.setAccessible(true);
        Thread flash = (Thread) field.get(bar);
        // Replacing the content view detaches the bar. join waits at most 2 s and does not fail by
        // itself, so isAlive makes the check.
        activity.setContentView(new View(activity));
        flash.join(2000);
        assertFalse(flash.isAlive());
        // Progress still updates after the bar has left the window.
        bar.setProgress(40);
        assertEquals(40f, bar.getProgress(), 0f);
        // The border in the loading colour with the XML's width and radius; the text in its size.
        Drawn drawn = new Drawn(bar);
        // The first round rect drawn is the border.
        assertEquals("STROKE ffff0000 4.0 6.0", drawn.rects.get(0));
        // While loading, the text is a prefix followed by the progress with one decimal place and
        // a percent sign, drawn in the loading colour.
        assertEquals("下载中40.0% ffff0000 8.0", drawn.texts.get(0));
        // Stopped: the stop colour, and progress is ignored.
        bar.setStop(true);
        bar.setProgress(60);
        // Stays at 40 because updates are dropped while stopped.
        assertEquals(40f, bar.getProgress(), 0f);
        drawn = new Drawn(bar);
        assertEquals("STROKE ff0000ff 4.0 6.0", drawn.rects.get(0));
        assertEquals("继续 ff0000ff 8.0", drawn.texts.get(0));
        bar.setStop(false);
        // Resuming brings back the loading colour and the progress text.
        assertEquals("下载中40.0% ffff0000 8.0", new Drawn(bar).texts.get(0));
        // Reaching the maximum clamps to 100 and finishes (stopped, updates ignored).
        bar.setProgress(150);
        // 150 is above the maximum and is clamped to 100.
        assertEquals(100f, bar.getProgress(), 0f);
        assertEquals("下载完成 ff0000ff 8.0", new Drawn(bar).texts.get(0));
        bar.setProgress(10);
        // Once finished, a lower value such as 10 is ignored too.
        assertEquals(100f, bar.getProgress(), 0f);
    }

    @Test
    public void foldTextView() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.openDrawable, "@drawable/ic_default_face")
                .addAttribute(R.attr.closeDrawable, "@drawable/ic_flicker")
                .addAttribute(R.attr.foldBottomPadding, "6px")
                .addAttribute(R.attr.foldMaxLines, "2")
                .build();
        FoldTextView fold = new FoldTextView(activity, attrs);
        // Five lines against a two-line limit, so the text starts folded.
        fold.setText("1\n2\n3\n4\n5");
        assertEquals(2, fold.getMaxLines());
        TextView plain = new TextView(activity);
        // A plain two-line TextView of the same width gives the reference height of the folded
        // text.
        plain.setText("1\n2");
        show(plain, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        show(fold, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Room below the text for the open icon and the bottom padding.
        int iconHeight = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_face).getHeight();
        // The folded view's height is the two-line text height plus the icon bitmap's height plus
        // the 6 px bottom padding from the attributes.
        assertEquals(plain.getHeight() + iconHeight + 6, fold.getHeight());

        long now = SystemClock.uptimeMillis();
        // A touch away from the icon changes nothing; on the icon it expands, then folds again.
        fold.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 1, 0));
        assertEquals(2, fold.getMaxLines());
        // A point at x = 1 on the bottom pixel row lands on the icon. Expanding lifts the limit to
        // 1000 lines, and a second touch restores 2.
        fold.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fold.getHeight() - 1, 0));
        assertEquals(1000, fold.getMaxLines());
        fold.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fold.getHeight() - 1, 0));
        assertEquals(2, fold.getMaxLines());

        // Both icons are required.
        try {
            // Only openDrawable is given. The constructor's RuntimeException names the missing
            // attribute.
            new FoldTextView(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.openDrawable, "@drawable/ic_flicker").build());
            fail();
        } catch (RuntimeException expected) {
            assertEquals("attribute closeDrawable required", expected.getMessage());
        }
    }

    @Test
    public void dropdownButton() {
        // Built with an empty attribute set, full width and 100 px high.
        DropdownButton button = show(new DropdownButton(activity, Robolectric.buildAttributeSet().build()),
                ViewGroup.LayoutParams.MATCH_PARENT, 100);
        List<DropBean> items = new ArrayList<>();
        for (String name : new String[]{"综合", "价格", "销量"}) {
            DropBean bean = new DropBean();
            bean.setName(name);
            items.add(bean);
        }
        List<Integer> selected = new ArrayList<>();
        // The listener receives the chosen position and appends it here.
        button.setOnDropItemSelectListener(selected::add);
        // setData shows the first item as the title and marks it chosen before any click.
        button.setData(items);
        TextView title = button.findViewById(R.id.textView);
        assertEquals("综合", title.getText().toString());
        assertTrue(items.get(0).isChoiced());

        // A click opens the list below the button.
        button.performClick();
        assertTrue(button.isChecked());
        // Robolectric's shadow of the application tracks the most recently shown PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list);
        // Picking the chosen item again changes nothing.
        list.performItemClick(null, 0, 0);
        assertTrue(popup.isShowing());
        assertTrue(selected.isEmpty());
        // Another item becomes the title, gets the check mark, reaches the listener and closes the list.
        list.performItemClick(null, 2, 2);
        assertEquals("销量", title.getText().toString());
        assertFalse(items.get(0).isChoiced());
        assertTrue(items.get(2).isChoiced());
        // getView builds a fresh row each time. Only the chosen row shows its check mark.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.check).getVisibility());
        assertEquals(List.of(2), selected);
        assertFalse(popup.isShowing());
        assertFalse(button.isChecked());
        // A tap on the dimmed area closes it too.
        button.performClick();
        assertTrue(popup.isShowing());
        // R.id.content in the popup's layout is the dimmed area around the list.
        popup.getContentView().findViewById(R.id.content).performClick();
        assertFalse(popup.isShowing());
        assertFalse(button.isChecked());
    }

    @Test
    public void fixedAspectLayout() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fal_aspectWidth, "16")
                .addAttribute(R.attr.fal_aspectHeight, "9")
                .build();
        FixedAspectLayout layout = new FixedAspectLayout(activity, attrs);
        View child = new View(activity);
        layout.addView(child, new FrameLayout.LayoutParams(-1, -1));
        // Unbounded height follows the width.
        layout.measure(exactly(320), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(320, layout.getMeasuredWidth());
        assertEquals(180, layout.getMeasuredHeight());
        // Both bounded: the largest 16:9 box that fits, handed to the child.
        layout.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.AT_MOST), exactly(90));
        assertEquals(160, layout.getMeasuredWidth());
        assertEquals(90, layout.getMeasuredHeight());
        assertEquals(160, child.getMeasuredWidth());
        // Both unbounded: the children's own size fitted to 16:9, so 160 x 200 gives 160 x 90.
        layout.addView(new View(activity), new FrameLayout.LayoutParams(160, 200));
        // With no bounds, the size comes from the children. The 160 x 200 child is fitted to 16:9
        // by keeping the width, which gives 160 x 90.
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(160, layout.getMeasuredWidth());
        assertEquals(90, layout.getMeasuredHeight());
        try {
            // A zero aspect part is refused with IllegalArgumentException.
            layout.setAspectRatio(0, 9);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * The fragment subclass is public and static with a no-argument constructor, which the
     * fragment framework needs to create it.
     */
    public static class LazyPage extends BaseLazyFragment {
        final List<Boolean> loads = new ArrayList<>(); // whether each load found its view

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        protected void loadData() {
            // Records one entry per loadData call, true when the fragment's view existed at that
            // moment.
            loads.add(getView() != null);
        }
    }

    @Test
    public void baseLazyFragment() {
        // As a FragmentPagerAdapter drives a page: added hidden, then shown.
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        LazyPage page = new LazyPage();
        // The hint is cleared before adding, as a pager does for pages that are off screen, so
        // adding alone must not load.
        page.setUserVisibleHint(false);
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        // Becoming visible with its view already created gives exactly one load, and that load
        // sees the view.
        page.setUserVisibleHint(true);
        assertEquals(List.of(true), page.loads);
        // Paged far enough away that its view goes, then back: shown before its view returns, it loads with the view.
        page.setUserVisibleHint(false);
        // Detaching destroys the view while the fragment stays in the manager.
        fragments.beginTransaction().detach(page).commitNow();
        page.setUserVisibleHint(true);
        // The hint turned true while there was no view, so the load is expected only once attach
        // has recreated it.
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals(List.of(true, true), page.loads);
    }

    @Test
    public void customRoundAngleImageView() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.criv_radius, "30px")
                .addAttribute(R.attr.criv_left_top_radius, "2px")
                .build();
        CustomRoundAngleImageView image = new CustomRoundAngleImageView(activity, attrs);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        show(image, 100, 100);
        // The image is clipped to the corners: its own small radius top left, 30 px elsewhere.
        Path clip = new Drawn(image).clip;
        assertTrue(inside(clip, 50, 50));
        // With a 30 px corner, (3, 3) would be cut away, because it lies about 38 px from the arc
        // centre at (30, 30). It is inside only because the top-left radius is 2 px.
        assertTrue(inside(clip, 3, 3));
        // (3, 96) is about 37.5 px from the bottom-left arc centre (30, 70), beyond the 30 px
        // radius, so it is clipped. The other two corners are checked the same way.
        assertFalse(inside(clip, 3, 96));
        assertFalse(inside(clip, 96, 3));
        assertFalse(inside(clip, 96, 96));
        // (10, 89) is 20 px across and 19 px down from the centre (30, 70), about 27.6 px away, so
        // it stays inside the curve.
        assertTrue(inside(clip, 10, 89));
    }

    @Test
    public void indicatorViewPager() {
        IndicatorViewPager pager = show(new IndicatorViewPager(activity, Robolectric.buildAttributeSet().build()), 300, 200);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page" + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps straight to the last page without a smooth scroll.
        pager.setCurrentItem(2, false);
        idle(0);
        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when it is page2 and its left edge equals the pager's scroll
            // offset, that is, it sits in the visible slot.
            shown |= "page2".contentEquals(((TextView) page).getText()) && page.getLeft() == pager.getScrollX();
        }
        assertTrue(shown);
    }

    @Test
    public void autoGridLayoutManager() {
        // From XML: the RecyclerView makes the manager from its layoutManager attribute.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, AutoGridLayoutManager.class.getName())
                .addAttribute(android.R.attr.orientation, "horizontal")
                .addAttribute(R.attr.spanCount, "2")
                .build();
        // The RecyclerView XML constructor creates the class named by layoutManager by reflection
        // and passes it the orientation and spanCount attributes.
        RecyclerView recycler = new RecyclerView(activity, attrs);
        AutoGridLayoutManager manager = (AutoGridLayoutManager) recycler.getLayoutManager();
        assertNotNull(manager);
        assertEquals(2, manager.getSpanCount());
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(50, 30));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        // The first measure and layout bring in the seven items. requestLayout then marks the view
        // so the next measure runs again with them known.
        recycler.measure(exactly(300), exactly(500));
        recycler.layout(0, 0, 300, 500);
        recycler.requestLayout();
        // From the next pass, once the items are known: as tall as one cell per row (the span count), as wide as given.
        recycler.measure(exactly(300), exactly(500));
        assertEquals(300, recycler.getMeasuredWidth());
        // Horizontal with 2 spans means 2 rows of 30 px cells, giving 2 * 30 = 60. The width stays
        // the exact 300.
        assertEquals(60, recycler.getMeasuredHeight());
    }

    @Test
    public void dimPopupWindow() {
        View anchor = show(new View(activity), 300, 300);
        List<View> inflated = new ArrayList<>();
        // The callback receives the inflated content view, which lets the test check it is the
        // view the popup shows.
        DimPopupWindow popup = new DimPopupWindow.Builder(activity)
                .setContentView(R.layout.dropdown_item, inflated::add, true)
                .setSize(200, 100)
                .setOutsideTouchable(true)
                .show(anchor, Gravity.CENTER, 0, 0);
        // The inflation callback ran exactly once.
        assertEquals(1, inflated.size());
        assertSame(inflated.get(0), popup.getContentView());
        assertTrue(popup.isShowing());
        assertEquals(200, popup.getWidth());
        assertTrue(popup.isFocusable());
        // The activity's window fades to half while it shows, and back on dismiss.
        idle(600);
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.01f);
        popup.dismiss();
        idle(600);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);
    }
}
