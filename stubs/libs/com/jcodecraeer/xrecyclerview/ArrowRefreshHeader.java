/* Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview): the pull-to-refresh header row. Not the real library. */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row whose visible height follows the finger. Past its full height a release starts the
 * refresh; refreshComplete shows the finish text and closes it again.
 */
public class ArrowRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mStatusText;
    private final TextView mTimeText;
    private final int mFullHeight;
    private int mState = STATE_NORMAL;
    private int mProgressStyle;
    private long mLastRefreshTime;
    private ValueAnimator mAnimator;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);
        mContainer.setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        mContainer.addView(mProgressBar, new LayoutParams(padding * 2, padding * 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mStatusText = new TextView(context);
        mTimeText = new TextView(context);
        mTimeText.setVisibility(GONE);
        texts.addView(mStatusText);
        texts.addView(mTimeText);
        mContainer.addView(texts);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showState();
        // The full height is measured with the time line shown, the tallest the row gets.
        mTimeText.setVisibility(VISIBLE);
        mTimeText.setText(" ");
        mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mTimeText.setVisibility(GONE);
        mTimeText.setText("");
        mFullHeight = mContainer.getMeasuredHeight();
    }

    /** Shows or hides the "last refreshed" line under the status text. */
    public void setRefreshTimeVisible(boolean visible) {
        mTimeText.setVisibility(visible ? VISIBLE : GONE);
    }

    void setProgressStyle(int style) {
        // Every style is drawn by the platform's indeterminate spinner.
        mProgressStyle = style;
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        showState();
    }

    private void showState() {
        switch (mState) {
            case STATE_RELEASE_TO_REFRESH:
                mStatusText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mStatusText.setText("正在刷新...");
                break;
            case STATE_DONE:
                mStatusText.setText("刷新完成");
                break;
            default:
                mStatusText.setText("下拉刷新");
                break;
        }
        // This stub draws no arrow, and the spinner stays visible in every state except done. The
        // library shows its arrow until the refresh starts.
        mProgressBar.setVisibility(mState == STATE_DONE ? INVISIBLE : VISIBLE);
        // The last refresh is shown as a clock time. The library words it as a relative time
        // instead.
        if (mLastRefreshTime > 0) {
            mTimeText.setText("上次更新时间: "
                    + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(mLastRefreshTime)));
        } else {
            mTimeText.setText("");
        }
    }

    int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    /** Follows a finger move of delta pixels (already damped by the caller). */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mFullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Returns true when the release starts a refresh. */
    boolean releaseAction() {
        boolean start = false;
        if (getVisibleHeight() > mFullHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            start = true;
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mFullHeight : 0);
        return start;
    }

    /** Opens the header fully in the refreshing state. */
    void showRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(mFullHeight);
    }

    void refreshComplete() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        mLastRefreshTime = System.currentTimeMillis();
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_DONE) {
                            setState(STATE_NORMAL);
                        }
                    }
                }, 300);
            }
        }, 200);
    }

    private void smoothScrollTo(int height) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
