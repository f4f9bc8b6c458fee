package com.torleria.qianqian.push.vivo;

import android.content.Context;

import b.a0.t;

import com.torleria.qianqian.utils.MMKVManger;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import d.m.a.o.b_2;

/**
 * vi的推送消息接收类
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    /**
     * Passes the stored user id, the new registration id and the tag "vi"; the Xiaomi receiver
     * passes "xm".
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
        t.F(MMKVManger.getInstance().getUserId(),s,"vi");
    }

    @Override
    public void onNotificationMessageClicked(Context context, b_2 message) {

    }
}
