// Stand-in for SmartRefreshLayout 1.x's api.RefreshFooter (the view below the content that shows the load-more state).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The library's interface also declares onMoving, onFinish and more.
 */
public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
