/*
 * A CountDownTimer that, once started, stops a SmartRefreshLayout's spinners when the time runs
 * out.
 */
package com.torleria.qianqian.utils;

import android.os.CountDownTimer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Time limit for a refresh or load-more: when it runs out before an answer ends them, the
 * layout's refresh and load-more indicators are finished (load-more as failed).
 */
public class RefreshOrLoadTimeCount extends CountDownTimer {

    public final SmartRefreshLayout refreshLayout;

    public RefreshOrLoadTimeCount(long millisInFuture, long countDownInterval, SmartRefreshLayout refreshLayout) {
        super(millisInFuture, countDownInterval);
        this.refreshLayout = refreshLayout;
    }

    /**
     * Left empty because only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * If the answer arrives first, the caller has to cancel() this timer; otherwise onFinish still
     * runs when the time is up.
     */
    @Override
    public void onFinish() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(false);
    }
}
