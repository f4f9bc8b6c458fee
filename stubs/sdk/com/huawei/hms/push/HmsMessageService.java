// Stand-in for Huawei HMS Push's HmsMessageService: turns the MESSAGING_EVENT intents into onNewToken / onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    // Extra "message_type": "new_token" (token in "device_token") or "received_message" (the RemoteMessage bundle as extras).
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_DEVICE_TOKEN = "device_token";
    public static final String TYPE_NEW_TOKEN = "new_token";
    public static final String TYPE_RECEIVED_MESSAGE = "received_message";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            if (TYPE_NEW_TOKEN.equals(type)) {
                onNewToken(intent.getStringExtra(EXTRA_DEVICE_TOKEN));
            } else if (TYPE_RECEIVED_MESSAGE.equals(type)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
