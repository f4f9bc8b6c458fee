// Stand-in for RongCloud push's Xiaomi receiver: forwards MiPush notifications and the register state to the app's RongCloud PushMessageReceiver.
package io.rong.push.platform.mi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Turns MiPush callbacks into broadcasts limited to the app's own package and tagged as Xiaomi.
 * Notifications carry a PushNotificationMessage with only the raw content set, and register
 * results carry the command and result code.
 */
public class MiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        forward(context, io.rong.push.notification.PushMessageReceiver.ACTION_NOTIFICATION_MESSAGE_ARRIVED, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        forward(context, io.rong.push.notification.PushMessageReceiver.ACTION_NOTIFICATION_MESSAGE_CLICKED, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        context.sendBroadcast(new Intent(io.rong.push.notification.PushMessageReceiver.ACTION_THIRD_PARTY_PUSH_STATE)
                .setPackage(context.getPackageName())
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_PUSH_TYPE, PushType.XIAOMI.getName())
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_ACTION, message.getCommand())
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_RESULT_CODE, message.getResultCode()));
    }

    private void forward(Context context, String action, MiPushMessage message) {
        PushNotificationMessage notification = new PushNotificationMessage();
        notification.setPushContent(message.getContent());
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_MESSAGE, notification)
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_PUSH_TYPE, PushType.XIAOMI.getName()));
    }
}
