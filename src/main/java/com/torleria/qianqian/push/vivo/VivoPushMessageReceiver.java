/*
 * Receives callbacks from the push SDK: each registration id that arrives is stored against the
 * current user id from MMKVManger with the tag "vi", while notification clicks do nothing.
 */
package com.torleria.qianqian.push.vivo;

import android.content.Context;

import app.util.text.StringHelper;

import com.torleria.qianqian.utils.MMKVManger;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * vi的推送消息接收类
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        StringHelper.addPushToken(MMKVManger.getInstance().getUserId(),regId,"vi");
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {

    }
}
