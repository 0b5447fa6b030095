/*
 * Rectangle fitting for views with a fixed aspect ratio.
 */
package cn.raldatro.goodearn.util;

import android.graphics.Rect;
import android.view.Gravity;

public class AspectUtils {

    /**
     * Writes into out the largest rect of ratio aspectW:aspectH that fits in src, placed in src by
     * gravity (NO_GRAVITY centres it). When stretch is false the rect is not made larger than
     * aspectW x aspectH. src and out may be the same object.
     */
    public static void fitAspect(Rect src, Rect out, int aspectW, int aspectH, int gravity, boolean stretch) {
        Rect container = new Rect(src);
        int width = container.width();
        int height = container.height();
        int fitW;
        int fitH;
        if (!stretch && aspectW <= width && aspectH <= height) {
            fitW = aspectW;
            fitH = aspectH;
        } else if ((long) width * aspectH <= (long) height * aspectW) {
            // The width is the tighter limit.
            fitW = width;
            fitH = (int) ((long) width * aspectH / aspectW);
        } else {
            fitH = height;
            fitW = (int) ((long) height * aspectW / aspectH);
        }
        Gravity.apply(gravity, fitW, fitH, container, out);
    }
}
