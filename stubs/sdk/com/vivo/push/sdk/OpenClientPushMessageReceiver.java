// Stand-in for vivo push's OpenClientPushMessageReceiver: dispatches the vivo push broadcasts to onReceiveRegId / onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    // Extra "method": "onReceiveRegId" (regId in "regId") or "onNotificationMessageClicked" (UPSNotificationMessage in "msg").
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_RECEIVE_REG_ID = "onReceiveRegId";
    public static final String METHOD_NOTIFICATION_CLICKED = "onNotificationMessageClicked";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MSG = "msg";

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_RECEIVE_REG_ID.equals(method)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MSG));
        }
    }
}
