package com.torleria.qianqian;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;

/**
 * Start-up work the screens expect done before they run: MMKV, RongCloud and its receive listener, which
 * hands each incoming CustomMessage to the EventBus subscribers (chat screen, inbox, outbox).
 */
public class QianQianApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        RongIMClient.init(this, getPackageName());
        RongIMClient.registerMessageType(CustomMessage.class);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            if (message.getContent() instanceof CustomMessage) {
                EventBus.getDefault().post(message.getContent());
            }
            return true;
        });
    }
}
