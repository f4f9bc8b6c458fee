// Stand-in for SmartRefreshLayout 1.x's constant.RefreshState (the states the layout passes through).
package com.scwang.smartrefresh.layout.constant;

/**
 * Load-more states such as Loading are absent.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    LoadFinish
}
