/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout): pull-down refresh and pull-up load-more around one content view. Not the real library. */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds a header (the first {@link InternalAbstract} child, or a plain spinner), the content (the
 * first other child) and a spinner footer. Pulling the content down past the header height and
 * releasing starts a refresh; pulling it up at its end, or scrolling it to its end, starts loading
 * more. The finish calls close the header or footer again.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;
    private static final int MIN_OPEN_TIME = 300;

    private View mHeader;
    private View mFooter;
    private View mContent;
    private int mHeaderHeight;
    private final int mFooterHeight;
    private int mSpinner;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mNoMoreData = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mScrollBoundaryDecider;
    private RefreshState mState = RefreshState.None;
    private long mLastOpenTime;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mDragDown;
    private ValueAnimator mAnimator;
    private boolean mContentAtEnd;

    /** Starts loading more when the content is scrolled (flung) onto its end. */
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mContent == null) {
                        return;
                    }
                    boolean atEnd = canLoadMoreNow() && scrollTarget().canScrollVertically(-1);
                    if (atEnd && !mContentAtEnd && mState == RefreshState.None && canStartLoadMore()) {
                        startLoadMore();
                    }
                    mContentAtEnd = atEnd;
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof InternalAbstract) {
                mHeader = child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = createSpinner((int) (60 * getResources().getDisplayMetrics().density), Gravity.TOP);
            addView(mHeader, 0);
        }
        // A footer view given among the layout's children is never used as the footer here; a
        // spinner is always added instead. The library takes a RefreshFooter child as its footer.
        mFooter = createSpinner(mFooterHeight, Gravity.BOTTOM);
        addView(mFooter);
    }

    private View createSpinner(int height, int gravity) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        ProgressBar progressBar = new ProgressBar(getContext());
        holder.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return holder;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeader != null && mHeader.getMeasuredHeight() > 0) {
            mHeaderHeight = mHeader.getMeasuredHeight();
        }
        moveSpinner(mSpinner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep it so a pull can still start on an empty area.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                }
                if (mDragging) {
                    onDrag(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mDragging || mState != RefreshState.None || mContent == null) {
            return;
        }
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && mEnableRefresh && canRefreshNow()) {
            mDragging = true;
            mDragDown = true;
        } else if (dy < -mTouchSlop && canStartLoadMore() && canLoadMoreNow()) {
            mDragging = true;
            mDragDown = false;
        }
        if (mDragging) {
            mDownY = ev.getY();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
    }

    private void onDrag(float dy) {
        int spinner = (int) (dy * DRAG_RATE);
        if (mDragDown) {
            spinner = Math.max(0, spinner);
            moveSpinner(spinner);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            spinner = Math.min(0, spinner);
            moveSpinner(spinner);
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else if (mState == RefreshState.PullDownToRefresh) {
            setState(RefreshState.PullDownCanceled);
            animateSpinner(0, RefreshState.None);
        } else if (mState == RefreshState.PullUpToLoad) {
            setState(RefreshState.PullUpCanceled);
            animateSpinner(0, RefreshState.None);
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    // ---- scroll boundary ----

    private boolean canRefreshNow() {
        if (mScrollBoundaryDecider != null) {
            return mScrollBoundaryDecider.canRefresh(mContent);
        }
        return !scrollTarget().canScrollVertically(-1);
    }

    private boolean canLoadMoreNow() {
        if (mScrollBoundaryDecider != null) {
            return mScrollBoundaryDecider.canLoadMore(mContent);
        }
        return !scrollTarget().canScrollVertically(1);
    }

    private boolean canStartLoadMore() {
        return mEnableLoadMore && !mNoMoreData;
    }

    /** The content itself, or the first scrolling view inside it. */
    private View scrollTarget() {
        View target = findScrollable(mContent);
        return target != null ? target : mContent;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                || view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- spinner and state ----

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(spinner - mHeaderHeight);
        }
        if (mFooter != null) {
            mFooter.setTranslationY(mFooterHeight + spinner);
        }
    }

    private void animateSpinner(int target, final RefreshState endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        if (endState != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        setState(endState);
                    }
                }
            });
        }
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        // Only the header hears state changes in this stub. The library also passes each change to
        // its footer and to any multi-purpose listener.
        if (mHeader instanceof InternalAbstract) {
            ((InternalAbstract) mHeader).onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        mLastOpenTime = System.currentTimeMillis();
        animateSpinner(mHeaderHeight, null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        mLastOpenTime = System.currentTimeMillis();
        animateSpinner(-mFooterHeight, null);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(2000);
        }
    }

    private int remainingOpenTime() {
        return Math.max(0, MIN_OPEN_TIME - (int) (System.currentTimeMillis() - mLastOpenTime));
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Also turns loading more on, unless setEnableLoadMore was called before. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary) {
        mScrollBoundaryDecider = boundary;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(remainingOpenTime());
    }

    /** After the delay the header gets onFinish and closes when the time it asks for has passed. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int closeDelay = 0;
                if (mHeader instanceof InternalAbstract) {
                    closeDelay = ((InternalAbstract) mHeader).onFinish(SmartRefreshLayout.this, true);
                }
                setState(RefreshState.RefreshFinish);
                // A refreshed list starts again from its first page, so more may load again.
                mNoMoreData = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(0, closeDelay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(remainingOpenTime(), false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, false);
    }

    /** Closes the footer and stops further loading until the next refresh. */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(remainingOpenTime(), true);
    }

    private RefreshLayout finishLoadMore(int delayed, final boolean noMoreData) {
        if (noMoreData) {
            mNoMoreData = true;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading) {
                    return;
                }
                setState(RefreshState.LoadFinish);
                animateSpinner(0, RefreshState.None);
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** Opens the header and calls the refresh listener, as a pull would. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None && mEnableRefresh) {
                    setState(RefreshState.PullDownToRefresh);
                    startRefresh();
                }
            }
        });
        return true;
    }
}
