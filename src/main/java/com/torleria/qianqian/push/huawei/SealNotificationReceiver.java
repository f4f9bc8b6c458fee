/*
 * Receives Rong push notification callbacks: both notification callbacks return false, and push
 * state changes are only passed on to the base class.
 */
package com.torleria.qianqian.push.huawei;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 华为
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * Returning false does not claim the arrival as handled here, so the push SDK's own handling
     * applies.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        if (pushType.equals(PushType.HUAWEI)) {
            // 华为推送状态码暂不处理
        }
    }

}
