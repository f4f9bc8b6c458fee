package com.torleria.qianqian.web_socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // No handling is implemented for received messages; this always fails.
        throw new NullPointerException();
    }
}
