/*
 * Process-wide setup that runs once in onCreate before any screen. MMKV comes first, then
 * RongCloud init, the CustomMessage type registration, and finally the receive listener, so
 * incoming custom content arrives typed as CustomMessage.
 */
package com.torleria.qianqian;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import org.greenrobot.eventbus.EventBus;

import app.chat.dao.ChatDao;
import app.util.text.StringHelper;

import io.rong.imlib.RongIMClient;

/**
 * Start-up work the screens expect done before they run: MMKV, RongCloud and its receive listener, which
 * stores each incoming CustomMessage (with its session's controller row: a goodbye ends the session, the
 * starter's next message reopens it) and hands it to the EventBus subscribers (chat screen, inbox, outbox).
 */
public class QianQianApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        RongIMClient.init(this, getPackageName());
        RongIMClient.registerMessageType(CustomMessage.class);
        // Runs for every incoming message. Content other than CustomMessage is skipped, but the
        // listener still returns true.
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            if (message.getContent() instanceof CustomMessage) {
                CustomMessage content = (CustomMessage) message.getContent();
                ChatDao dao = AppDataBase.getInstance(this).getMessageDao();
                // The same key is the controller row's msgId and the argument to endChatOn and
                // endChatOff.
                String key = StringHelper.buildMessageKey(content, new StringBuilder());
                // The row is created on a session's first message, so the endChat updates below
                // always have a row to change.
                if (dao.getSystemController(key) == null) {
                    SystemController controller = new SystemController();
                    controller.setMsgId(key);
                    dao.insertSystemController(controller);
                }
                if (CustomMessage.CustomMessageType.byebye.toString().equals(content.getMsgType())) {
                    dao.endChatOn(key);
                } else if (content.getMsgStartId() != null && content.getMsgStartId().equals(content.getSenderId())) {
                    dao.endChatOff(key);
                }
                // The message is stored before it is posted, so subscribers that query the
                // database already find it.
                dao.insertCustomMessage(content);
                EventBus.getDefault().post(content);
            }
            return true;
        });
    }
}
