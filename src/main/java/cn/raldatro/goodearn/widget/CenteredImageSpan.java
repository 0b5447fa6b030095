/*
 * ImageSpan whose drawing is overridden so the image sits at the vertical middle of the text line
 * rather than resting on the baseline.
 */
package cn.raldatro.goodearn.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    /**
     * Constructs a CenteredImageSpan from a Drawable.
     */
    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // vertically center the drawable on the text line
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore keep this translation from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
