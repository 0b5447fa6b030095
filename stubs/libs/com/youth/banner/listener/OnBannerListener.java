/* Stand-in for youth banner 1.4 (com.youth.banner:banner): click on a banner page. Not the real library. */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
