package cn.raldatro.goodearn.model.home;

import cn.raldatro.goodearn.model.commonboard.ChannelProdListBean;

/**
 * One page of products for a category, search or collection; the same shape as ChannelProdListBean.
 */
public class SecCategoryProdList extends ChannelProdListBean {
}
