/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout): states of a refresh layout. Not the real library. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
