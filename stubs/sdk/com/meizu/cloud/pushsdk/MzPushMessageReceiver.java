// Stand-in for Meizu push's MzPushMessageReceiver: dispatches the Flyme push broadcasts to its status callbacks.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    // Extra "method" names the callback; the status object travels under the matching extra below.
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_PUSH_STATUS = "push_status";
    public static final String METHOD_REGISTER_STATUS = "register_status";
    public static final String METHOD_UNREGISTER_STATUS = "unregister_status";
    public static final String METHOD_SUB_TAGS_STATUS = "sub_tags_status";
    public static final String METHOD_SUB_ALIAS_STATUS = "sub_alias_status";
    public static final String EXTRA_PUSH_SWITCH_STATUS = "extra_app_push_switch_status";
    public static final String EXTRA_REGISTER_STATUS = "extra_app_push_register_status";
    public static final String EXTRA_UNREGISTER_STATUS = "extra_app_push_unregister_status";
    public static final String EXTRA_SUB_TAGS_STATUS = "extra_app_push_sub_tags_status";
    public static final String EXTRA_SUB_ALIAS_STATUS = "extra_app_push_sub_alias_status";

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        // A method value not listed here, such as a pushed message or a notification event, is
        // dropped, while the Meizu SDK hands those to onMessage and its notification callbacks.
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_PUSH_STATUS.equals(method)) {
            onPushStatus(context, (PushSwitchStatus) intent.getSerializableExtra(EXTRA_PUSH_SWITCH_STATUS));
        } else if (METHOD_REGISTER_STATUS.equals(method)) {
            onRegisterStatus(context, (RegisterStatus) intent.getSerializableExtra(EXTRA_REGISTER_STATUS));
        } else if (METHOD_UNREGISTER_STATUS.equals(method)) {
            onUnRegisterStatus(context, (UnRegisterStatus) intent.getSerializableExtra(EXTRA_UNREGISTER_STATUS));
        } else if (METHOD_SUB_TAGS_STATUS.equals(method)) {
            onSubTagsStatus(context, (SubTagsStatus) intent.getSerializableExtra(EXTRA_SUB_TAGS_STATUS));
        } else if (METHOD_SUB_ALIAS_STATUS.equals(method)) {
            onSubAliasStatus(context, (SubAliasStatus) intent.getSerializableExtra(EXTRA_SUB_ALIAS_STATUS));
        }
    }
}
