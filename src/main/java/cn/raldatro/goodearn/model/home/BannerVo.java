package cn.raldatro.goodearn.model.home;

import java.util.List;

/**
 * Row of banners as one list item.
 */
public class BannerVo extends HomeBaseBean {
    private List<BannerBean> banners;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
