/* Stand-in for youth banner 1.4 (com.youth.banner:banner): an auto-playing ViewPager of images with an indicator. Not the real library. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * start() makes one page per image through the ImageLoader. While auto play is on, the pages move
 * on every delay time and wrap round after the last; a touch holds them until it ends.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final LinearLayout circleIndicator;
    private final TextView numIndicator;
    private final float density;

    private final List<Object> imageUrls = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int delayTime = BannerConfig.TIME;
    private boolean isAutoPlay = true;
    private boolean started;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1 && isAutoPlay) {
                // Past the last page this snaps back to the first without animation, and a swipe
                // cannot cross that end; the library pads the pages with a copy of each end so the
                // loop runs on smoothly both ways.
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes are ignored here; the library reads delay time, auto play and indicator size,
     * margin and drawables from them.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        circleIndicator = new LinearLayout(context);
        circleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(circleIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setBackgroundColor(0x66000000);
        int padding = dp(6);
        numIndicator.setPadding(padding, padding / 3, padding, padding / 3);
        addView(numIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        showIndicatorStyle();
    }

    private int dp(float value) {
        return (int) (value * density);
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            // A transformer that can't be made throws here, where the library only logs an error.
            throw new IllegalArgumentException("Cannot create page transformer " + transformer, e);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** {@link BannerConfig#NOT_INDICATOR}, {@link BannerConfig#CIRCLE_INDICATOR} or {@link BannerConfig#NUM_INDICATOR}. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        showIndicatorStyle();
        return this;
    }

    /** {@link BannerConfig#LEFT}, {@link BannerConfig#CENTER} or {@link BannerConfig#RIGHT}. */
    public Banner setIndicatorGravity(int gravity) {
        int horizontal = gravity == BannerConfig.LEFT ? Gravity.LEFT
                : gravity == BannerConfig.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams lp = (LayoutParams) circleIndicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | horizontal;
        circleIndicator.setLayoutParams(lp);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /** Builds the pages from the images given so far and starts auto play if it is on. */
    public Banner start() {
        stopAutoPlay();
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (imageView == null) {
                imageView = new ImageView(getContext());
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
            }
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new BannerPagerAdapter(new ArrayList<>(imageViews)));
        buildCircles();
        showIndicatorStyle();
        updateIndicator(0);
        started = true;
        if (isAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && isAutoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    // ---- indicator ----

    private void showIndicatorStyle() {
        boolean hasPages = imageViews.size() > 1;
        numIndicator.setVisibility(bannerStyle == BannerConfig.NUM_INDICATOR && hasPages ? VISIBLE : GONE);
        circleIndicator.setVisibility(bannerStyle != BannerConfig.NOT_INDICATOR
                && bannerStyle != BannerConfig.NUM_INDICATOR && hasPages ? VISIBLE : GONE);
    }

    private void buildCircles() {
        circleIndicator.removeAllViews();
        int size = dp(8);
        int margin = dp(5);
        for (int i = 0; i < imageViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, dp(10));
            circleIndicator.addView(dot, lp);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Dots are plain white and grey ovals here; the library draws them from its selected
            // and unselected indicator drawables.
            circle.setColor(i == position ? Color.WHITE : 0x88888888);
            circleIndicator.getChildAt(i).setBackgroundDrawable(circle);
        }
        numIndicator.setText((position + 1) + "/" + imageViews.size());
    }

    // ---- ViewPager.OnPageChangeListener, passed on to the caller's listener ----

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private static class BannerPagerAdapter extends PagerAdapter {

        private final List<ImageView> pages;

        BannerPagerAdapter(List<ImageView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
