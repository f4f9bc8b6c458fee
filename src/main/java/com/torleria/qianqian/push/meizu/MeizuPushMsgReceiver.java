/*
 * Receives Meizu push SDK status callbacks. Only the registration status is acted on, by writing
 * its message to the debug log; every other callback is empty.
 */
package com.torleria.qianqian.push.meizu;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import app.util.text.StringHelper;

/**
 * 魅族
 */
public class MeizuPushMsgReceiver extends MzPushMessageReceiver {

    //检查通知栏和透传消息开关状态回调
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    //注册状态回调
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

        // The prefix "onRegisterStatus: " and the status message are joined into one debug line
        // under the tag TAGTAGTAG, so a message "ok" reads as the prefix followed by "ok".
        Log.d("TAGTAGTAG", StringHelper.newBuilder
                ("onRegisterStatus: ")

                .append(registerStatus.message).toString());

    }

    //反注册回调
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    //设置、删除二级标签的回调
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    //设置、删除别名回调
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

}
