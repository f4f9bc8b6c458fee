/*
 * Handles a tap on a chat-list message row. It updates the message's new flag in the local message
 * table and sets the same flag to "1" on the in-memory CustomMessage. It then opens
 * MessageNewActivity, passing the message and the host adapter's direction.
 */
package app.chat.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

public class NewMessageClickListener implements View.OnClickListener {
    public final ChatListAdapter host;
    public final CustomMessage message;

    public NewMessageClickListener(ChatListAdapter host, CustomMessage message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The database instance is reached through the application context, and the message is
        // identified by its start, receive and tag ids together.
        AppDataBase.getInstance(host.hostContext.getApplicationContext()).getMessageDao().updateMsgIsNew(message.getMsgStartId(), message.getMsgReceiveId(),
                message.getMsgTageId());
        message.setMsgIsNew("1");
        Intent intent = new Intent(host.hostContext, MessageNewActivity.class);
        Bundle args = new Bundle();
        // The message goes in under the key "data" and the host's direction under "state".
        args.putParcelable("data",message);
        args.putString("state",host.direction);
        intent.putExtras(args);
        host.hostContext.startActivity(intent);

    }
}
