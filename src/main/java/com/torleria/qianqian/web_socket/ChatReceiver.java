/*
 * Turns each chat broadcast into a stored system message. The JSON string under the "message"
 * extra is parsed into a SystemMessage, marked with msgIsNew 0, and inserted through the app's
 * message DAO.
 */
package com.torleria.qianqian.web_socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.utils.GSONUtils;

public class ChatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        SystemMessage systemMessage = GSONUtils.getFromType(message, SystemMessage.class);
        systemMessage.setMsgIsNew(0);
        AppDataBase.getInstance(context.getApplicationContext()).getMessageDao().insertSystemMessage(systemMessage);
    }
}
