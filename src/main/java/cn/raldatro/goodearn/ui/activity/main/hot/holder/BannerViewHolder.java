/*
 * Binds a banner row in a recycler list to a carousel widget. It copies each entry's image URL
 * into a reused list, restyles and restarts the carousel with a Glide-backed loader and a 5-second
 * interval, and sends taps to the click helper with the tapped entry. If the banner list is null
 * or empty, nothing is changed, so a recycled row keeps whatever it showed before.
 */
package cn.raldatro.goodearn.ui.activity.main.hot.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.ui.activity.main.home.BannerClickHelper;
import cn.raldatro.goodearn.util.GlideImageLoader;

import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * banner的ViewHolder
 */

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private LinearLayout rootView;//根布局
    private Banner banner;//banner
    /**
     * Created on the first bind and then reused; it is cleared and refilled on every bind that has
     * banners.
     */
    private List<String> urls;
    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = (LinearLayout) itemView.findViewById(R.id.bannerRootView);
        banner = (Banner) itemView.findViewById(R.id.banner);
    }

    /**
     * app顶部banner图数据填充
     *
     * @param bannerVo
     */
    public void bindBanners(BannerVo bannerVo) {
        // bannerVo itself must be non-null; only the list it returns may be null or empty.
        final List<BannerBean> bannerRoundVos = bannerVo.getBanners();
        if (bannerRoundVos != null && bannerRoundVos.size() > 0) {
            if (urls == null) {
                urls = new ArrayList<>();
            }
            // Clearing first keeps a rebind from adding the new URLs after the old ones.
            urls.clear();
            for (BannerBean bannerBean : bannerRoundVos) {
                urls.add(bannerBean.getUrl());
            }
            //设置banner样式
            banner.stopAutoPlay();
            // The carousel is stopped before it is restyled, then started again below with the new
            // image list.
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //设置图片集合
            banner.setImages(urls).setImageLoader(new GlideImageLoader()).start();
            //设置轮播间隔时间
            banner.setDelayTime(5000);
            // The listener holds the same list the URLs were built from, in the same order, so a
            // tapped position indexes the matching entry.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    BannerClickHelper.handleBannerClick(bannerRoundVos.get(position),context);
                }
            });
        }

    }


}
