/*
 * Send callback for a WeChat-exchange reply in MessageNewActivity. onAttached and onError only
 * log. onSuccess puts the display text into the sent CustomMessage, appends it to
 * activity.messages, updates the adapter and scrolls to it. It then clears the input, marks the
 * exchange in the database and stores the message.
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

public class ChatSendCallback implements IRongCallback.ISendMessageCallback {
    public final MessageNewActivity activity;
    /**
     * The choice that was sent; request is the message being answered, and its content is shown
     * when agreed is true.
     */
    public final Boolean agreed;
    public final CustomMessage request;

    public ChatSendCallback(MessageNewActivity activity, Boolean agreed, CustomMessage request) {
        this.activity = activity;
        this.agreed = agreed;
        this.request = request;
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

    // 消息发送成功回调
    @Override
    public void onSuccess(Message message) {
        Log.d("TAGTAGTAG", "onSuccess: " + message.toString());
        final CustomMessage contentTemp = (CustomMessage) message.getContent();
        // For an accepted reply the shown content is request's content, replacing what was sent. A
        // refusal shows the refusal text.
        if (agreed) {
            contentTemp.setMsgContent(request.getMsgContent());
        } else {
            contentTemp.setMsgContent("拒绝交换微信");
        }
        activity.messages.add(contentTemp);
        // The single inserted position is notified after the add, then the list scrolls so the new
        // last item is visible.
        activity.messageAdapter.notifyItemInserted(activity.messages.size() - 1);
        activity.messageList.scrollToPosition(activity.messages.size() - 1);

        // 发送成功后，要把text设置为空并把这条消息存入数据库
        activity.inputEdit.setText("");
        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageSelf = (CustomMessage) message.getContent();
            ChatDao chatDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
            // The key is built from the sent message and passed to exchangeWxOn before the message
            // itself is inserted.
            final String msgId = StringHelper.buildMessageKey(messageSelf, new StringBuilder());
            chatDao.exchangeWxOn(msgId);
            MessageDao messageDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
            messageDao.insertCustomMessage(messageSelf);
        }
    }
}
