/*
 * Receives callbacks from the push SDK and acts on just one of them. After a successful
 * registration, the registration id is passed to StringHelper.addPushToken with the current user
 * id from MMKVManger and the tag "xm". Pass-through messages, notification arrivals, command
 * results and clicks arrive here but do nothing.
 */
package com.torleria.qianqian.push.xiaomi;

import android.content.Context;

import app.util.text.StringHelper;

import com.torleria.qianqian.utils.MMKVManger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // A failed registration (non-zero result code) reports nothing; otherwise the registration
        // id is read as the first command argument.
        if (miPushCommandMessage.getResultCode() != 0) return;
        // A successful result is expected to carry at least one argument; an empty list would make
        // get(0) throw.
        String regid = miPushCommandMessage.getCommandArguments().get(0);
        StringHelper.addPushToken(MMKVManger.getInstance().getUserId(),regid,"xm");
        //此处实现设备注册
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {

    }
}
