/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout): decides when the content may be pulled. Not the real library. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    /** True when the content is at its top, so a pull down may start a refresh. */
    boolean canRefresh(View content);

    /** True when the content is at its bottom, so a pull up may start loading more. */
    boolean canLoadMore(View content);
}
