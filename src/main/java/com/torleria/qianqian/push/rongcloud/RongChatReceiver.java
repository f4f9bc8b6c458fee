/*
 * Handles Rong push notification callbacks: arrivals are logged and reported as handled, and
 * clicks are logged and open CoreActivity.
 */
package com.torleria.qianqian.push.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torleria.qianqian.activity.CoreActivity;

import app.util.text.StringHelper;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongChatReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        // The push type name and sender id are joined without a separator, e.g. "HW" and "1001"
        // log as "HW1001".
        Log.d("RongChatReceiver", StringHelper.newBuilder("").append(pushType.getName())
                .append(message.getSenderId()).toString());

        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        Log.d("RongChatReceiver", StringHelper.newBuilder("").append(pushType.getName())
                .append(message.getSenderId()).toString());

        // The callback's context need not be an Activity, and starting an activity from such a
        // context requires FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, CoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }

}
