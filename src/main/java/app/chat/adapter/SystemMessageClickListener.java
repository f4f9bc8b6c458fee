/*
 * Handles a tap on a system-message row. It updates the message's stored new flag through the
 * message DAO, sets the flag to "1" on the in-memory message, then starts SystemMessageActivity.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.SystemMessageActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

public class SystemMessageClickListener implements View.OnClickListener {
    public final ChatListAdapter host;
    public final CustomMessage message;

    public SystemMessageClickListener(ChatListAdapter host, CustomMessage message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppDataBase.getInstance(host.hostContext.getApplicationContext()).getMessageDao().updateMsgIsNew(message.getMsgStartId(), message.getMsgReceiveId(),
                message.getMsgTageId());
        message.setMsgIsNew("1");
        // No extras are attached, unlike NewMessageClickListener, so the started activity gets no
        // reference to the tapped message.
        Intent intent = new Intent(host.hostContext, SystemMessageActivity.class);
        host.hostContext.startActivity(intent);
    }
}
