/*
 * Wraps a single TextView, made in the constructor and returned by getTextView(), in a
 * LinearLayout that centres it.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Container holding one TextView built in code; callers set the text through getTextView().
 */
public class MyTextView extends LinearLayout {

    private final TextView textView;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        // Wrap-content size, so the layout's centre gravity places the text in the middle of the
        // container.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }
}
