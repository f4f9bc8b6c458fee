/*
 * Receives HMS push messages and token updates and passes each straight to the HmsMessageService
 * base class without app-specific handling.
 */
package com.torleria.qianqian.push.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * 华为推送服务
 */
public class MyPushService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

}
