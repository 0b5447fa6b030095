package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Title bar of the Base2Activity screens (id title_bar): the toolbar's back image and centred
 * title, with an action text on the right.
 */
public class TitleBar extends CustomToolbar {

    private final TextView actionText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        actionText = new TextView(context);
        actionText.setGravity(Gravity.CENTER);
        actionText.setPadding(padding, 0, padding, 0);
        addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the whole height. Anything beyond the bar's own layout height (or, when that is not
     * fixed, the status bar height) becomes top padding, so the content sits below a transparent
     * status bar.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int barHeight = params.height > 0 ? params.height : height - getStatusBarHeight();
        if (height > barHeight) {
            setPadding(getPaddingLeft(), height - barHeight, getPaddingRight(), getPaddingBottom());
        }
        params.height = height;
        setLayoutParams(params);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setActionTextColor(int color) {
        actionText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }
}
