package com.torleria.qianqian.web_socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.database.AppDataBase;

public class ChatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        SystemMessage systemMessage = new Gson().fromJson(message, SystemMessage.class);
        systemMessage.setMsgIsNew(0);
        AppDataBase.getInstance(context.getApplicationContext()).getMessageDao().insertSystemMessage(systemMessage);
    }
}
