// Stand-in for SmartRefreshLayout 1.x's api.RefreshHeader (the view above the content that shows the refresh state).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The library's interface also declares onMoving, onFinish and more.
 */
public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
