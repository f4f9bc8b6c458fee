// Stand-in for RongCloud push's PushMessageReceiver: dispatches the push broadcasts to its overridable callbacks.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    // Extras: the PushNotificationMessage, the PushType name, and for a push state its action and result code.
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT_CODE = "resultCode";

    private static final String CHANNEL_ID = "rc_notification_id";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushType pushType = PushType.getType(intent.getStringExtra(EXTRA_PUSH_TYPE));
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (ACTION_NOTIFICATION_MESSAGE_ARRIVED.equals(action)) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                showNotification(context, pushType, message);
            }
        } else if (ACTION_NOTIFICATION_MESSAGE_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                openConversation(context, message);
            }
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(pushType, intent.getStringExtra(EXTRA_ACTION), intent.getLongExtra(EXTRA_RESULT_CODE, 0));
        }
    }

    // Default handling of an arrival the app left to the SDK: a notification whose click comes back here.
    private void showNotification(Context context, PushType pushType, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(ACTION_NOTIFICATION_MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_PUSH_TYPE, pushType.getName());
        int id = message.getSenderId() == null ? 0 : message.getSenderId().hashCode();
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    // Default handling of a click the app left to the SDK: the rong:// conversation link, if an activity takes it.
    private void openConversation(Context context, PushNotificationMessage message) {
        // Always the private conversation path here, whereas the library builds the path from the
        // message's own conversation type.
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath("private").appendQueryParameter("targetId", message.getSenderId()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            context.startActivity(intent);
        }
    }
}
