/*
 * Checks two things about pull-to-refresh headers. First, each screen's layout puts the expected
 * header class as the first child of its SmartRefreshLayout. Second, the three header classes
 * behave the same through a pull gesture. headerIn reads the compiled layout XML, touch sends
 * synthetic events down a fixed column, and idle advances the paused main looper so the layout's
 * animations run. The behaviour test inflates each layout into a fresh activity and then runs
 * pull-short, pull-past and finish in that order. Each step starts from the header position the
 * previous step left.
 */
package cn.raldatro.goodearn.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.raldatro.goodearn.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeadersTest {

    /** The class name of the first child of the layout's SmartRefreshLayout. */
    private static String headerIn(Activity activity, int layout) throws Exception {
        XmlResourceParser p = activity.getResources().getLayout(layout);
        // Walks the parser's events until END_DOCUMENT. The tag is matched by suffix because
        // layout XML writes custom views by their fully qualified class name.
        for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
            if (t == XmlPullParser.START_TAG && p.getName().endsWith(".SmartRefreshLayout")) {
                // Skips text and whitespace events up to the next start tag, which is the refresh
                // layout's first child element.
                while (p.next() != XmlPullParser.START_TAG) {
                }
                return p.getName();
            }
        }
        // Reached when the layout has no SmartRefreshLayout tag, so the caller's assertEquals
        // fails instead of throwing.
        return null;
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 100 and the meta state is 0. The
        // event is recycled after dispatch to return it to the pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle(long ms) {
        // With a paused main looper, idleFor moves the clock forward and runs every task due by
        // then, so animations advance by exactly ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eachScreenHasItsHeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String custom = CustomeClassicsHeader.class.getName();
        assertEquals(CarefulFragClassicsHeader.class.getName(), headerIn(activity, R.layout.frag_careful_choose));
        assertEquals(HotFragClassicsHeader.class.getName(), headerIn(activity, R.layout.frag_hot));
        for (int layout : new int[]{R.layout.frag_othernav, R.layout.frag_commonlit, R.layout.activity_common_board,
                R.layout.activity_category_goodlist, R.layout.activity_good_searchres,
                R.layout.activity_commission_detail, R.layout.activity_fans_notice_detail}) {
            // The resource entry name is the failure message, so a wrong header names the screen
            // it came from.
            assertEquals(activity.getResources().getResourceEntryName(layout), custom, headerIn(activity, layout));
        }
    }

    @Test
    public void headersPullReleaseAndFinish() {
        int[] layouts = {R.layout.frag_careful_choose, R.layout.frag_hot, R.layout.frag_othernav};
        Class<?>[] headers = {CarefulFragClassicsHeader.class, HotFragClassicsHeader.class, CustomeClassicsHeader.class};
        for (int i = 0; i < layouts.length; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setContentView(LayoutInflater.from(activity).inflate(layouts[i], null));
            // Runs the layout pass queued by setContentView; without it the header would still
            // have zero height.
            idle(0);
            SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            View header = refresh.getChildAt(0);
            assertEquals(headers[i], header.getClass());
            int height = header.getHeight();
            assertTrue(height > 0);
            // At rest the header sits hidden above the content, shifted up by its full height.
            assertEquals(-height, header.getTranslationY(), 0.5f);
            AtomicInteger refreshes = new AtomicInteger();
            refresh.setOnRefreshListener(layout -> refreshes.incrementAndGet());

            // Pull: the header follows at half the finger's way; let go short of its height and it closes.
            touch(refresh, MotionEvent.ACTION_DOWN, 100);
            touch(refresh, MotionEvent.ACTION_MOVE, 150);
            touch(refresh, MotionEvent.ACTION_MOVE, 150 + height);
            // The finger travels one header height between the two moves, and the header follows
            // by half of that. That gives -height + height/2 = -height/2.
            assertEquals(-height / 2f, header.getTranslationY(), 1f);
            touch(refresh, MotionEvent.ACTION_UP, 150 + height);
            // 300 ms is long enough for the close-back animation to end.
            idle(300);
            assertEquals(0, refreshes.get());
            assertEquals(-height, header.getTranslationY(), 0.5f);

            // Release: pulled past its height and let go, the refresh starts and the header rests open.
            touch(refresh, MotionEvent.ACTION_DOWN, 100);
            touch(refresh, MotionEvent.ACTION_MOVE, 150);
            // Three heights of finger travel move the header 1.5 heights, taking it from -height
            // to +height/2, past the point that triggers a refresh.
            touch(refresh, MotionEvent.ACTION_MOVE, 150 + 3 * height);
            assertTrue(header.getTranslationY() > 0);
            touch(refresh, MotionEvent.ACTION_UP, 150 + 3 * height);
            idle(300);
            assertEquals(1, refreshes.get());
            assertEquals(0, header.getTranslationY(), 0.5f);

            // Finish: the header asks for 500 ms before the layout closes it.
            refresh.finishRefresh(0);
            idle(450);
            assertEquals(0, header.getTranslationY(), 0.5f);
            idle(400);
            assertEquals(-height, header.getTranslationY(), 0.5f);
        }
    }
}
