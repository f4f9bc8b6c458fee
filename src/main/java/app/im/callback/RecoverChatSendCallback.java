/*
 * Writes on success go in sequence to the CUSTOMMESSAGE table, then to the controller row keyed by
 * StringHelper.buildMessageKey. After that, the activity's in-memory SystemController is updated,
 * which other handlers such as RedPacketFetchListener read without going back to the database.
 */
package app.im.callback;

import android.util.Log;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import app.util.text.StringHelper;
import app.chat.dao.ChatDao;
import app.chat.dao.MessageDao;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Send callback whose success reopens the chat: the message is shown and stored, flagged with
 * recoverChatOn, and systemController is updated. Failures are only logged.
 */
public class RecoverChatSendCallback implements IRongCallback.ISendMessageCallback {
    public final MessageNewActivity activity;

    public RecoverChatSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", "onAttached: " + message.toString());
    }

    // 发送失败回调
    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", "onError: " + message.toString());
        Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
    }

    @Override
    public void onSuccess(Message message) {
        Log.d("TAGTAGTAG", "onSuccess: " + message.toString());
        // Content must be a CustomMessage. This cast runs before the instanceof check below and
        // throws on any other type.
        final CustomMessage contentTemp = (CustomMessage) message.getContent();
        // Same append, notify and scroll order as the plain send callback: adding first makes
        // size() - 1 the new item's index.
        activity.messages.add(contentTemp);
        activity.messageAdapter.notifyItemInserted(activity.messages.size() - 1);
        activity.messageList.scrollToPosition(activity.messages.size() - 1);

        // 发送成功后，要把text设置为空并把这条消息存入数据库
        activity.inputEdit.setText("");
        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageSelf = (CustomMessage) message.getContent();
            // getMessageDao() is called twice, typed once as MessageDao for the insert and once as
            // ChatDao for the flag update.
            MessageDao messageDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
            messageDao.insertCustomMessage(messageSelf);
            ChatDao chatDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
            // The key built from the sent message must equal the msgId of its SYSTEMCONTROLLER
            // row. If no row has it, recoverChatOn updates nothing and raises no error.
            final String msgId = StringHelper.buildMessageKey(messageSelf, new StringBuilder());
            chatDao.recoverChatOn(msgId);
            // Matches the stored recoverChat flag in memory. Setting endChat to 0 lifts the block
            // WxExchangeListener puts on exchange replies.
            activity.systemController.setRecoverChat(1);
            activity.systemController.setEndChat(0);
        }
    }
}
