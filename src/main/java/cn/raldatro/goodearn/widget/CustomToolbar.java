package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Toolbar of the GenericActivity screens: a back image on the left and a centred title, both
 * built in code.
 */
public class CustomToolbar extends FrameLayout {

    /**
     * Protected so TitleBar can reach them; each is set once in the constructor.
     */
    protected final ImageView leftImage;
    protected final TextView titleText;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in whole pixels for the image's side padding; at density 2 that is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        if (getMinimumHeight() == 0) {
            // a wrap_content bar still gets the usual bar height
            setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        }
        leftImage = new ImageView(context);
        leftImage.setPadding(padding, 0, padding, 0);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        // Added after the image, so drawn above it, and centred on the whole bar rather than on
        // the space beside the image.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title, int color) {
        titleText.setText(title);
        titleText.setTextColor(color);
    }

    public void setLeftImg(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setOnLeftTextClickListener(final LeftClickListener listener) {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the image still takes clicks but does nothing.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    public void setToolbarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public interface LeftClickListener {
        void onLeftClick();
    }
}
