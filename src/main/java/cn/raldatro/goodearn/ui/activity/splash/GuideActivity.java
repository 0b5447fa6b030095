/*
 * Shows a swipeable run of full-screen guide images and, from the last one, moves the user on to
 * the main screen. The pager adapter builds one ImageView per drawable in imageResIds when the
 * pager asks for a page, and removes it again when the pager drops that page. Opening this screen
 * also stores the first-open flag at once. Because of that, the splash screen's check sends later
 * launches straight to the main screen, even if the user leaves before reaching the last page.
 */
package cn.raldatro.goodearn.ui.activity.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.SpHelper;

/**
 * 欢迎页
 */
public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.vp_guide)
    ViewPager vp;

    /**
     * Page order and page count both come from this array. Adding a drawable adds a page, and the
     * tap-through always moves to whichever entry is last.
     */
    int[] imageResIds = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3
    };

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            ImageView imageView = new ImageView(viewGroup.getContext());
            imageView.setImageResource(imageResIds[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewGroup.addView(imageView);
            // Only the last page gets a click handler. With three images that is index 2, so taps
            // on pages 0 and 1 do nothing.
            if (position == imageResIds.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.openMain(GuideActivity.this);
                        finish();
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide);
        ButterKnife.bind(this);
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(pageChangeListener);
        // 不是第一次打开
        SpHelper.putValue(ApiConfig.firstOpenKey, 1);
    }
}
