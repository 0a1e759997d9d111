/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState): the layout's states. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false),
    PullDownToRefresh(false),
    PullUpToLoad(false),
    Refreshing(true),
    Loading(true);

    /** True while a refresh or a load-more is running and waits for its finish call. */
    public final boolean isOpening;

    RefreshState(boolean opening) {
        this.isOpening = opening;
    }
}
