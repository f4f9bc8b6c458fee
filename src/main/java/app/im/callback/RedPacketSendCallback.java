/*
 * Handles the result of sending a red packet message. On success it marks two records as received
 * through the chat DAO: one by the key built from the sent message, and one by the system
 * controller's message id. It also adds the message to the visible list, clears the input and
 * stores the message. Attach and error events are only logged.
 */
package app.im.callback;

import android.util.Log;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import app.util.text.StringHelper;
import app.chat.dao.ChatDao;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RedPacketSendCallback implements IRongCallback.ISendMessageCallback {

    public final MessageNewActivity activity;

    public RedPacketSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
    }

    @Override
    public void onSuccess(Message message) {
        // As in the other send callbacks, the content is cast without a check, so a successful
        // send must carry a CustomMessage.
        CustomMessage customMessage = (CustomMessage) message.getContent();
        ChatDao chatDao = StringHelper.getMessageDao(activity);
        String msgKey = StringHelper.buildMessageKey(customMessage, new StringBuilder());
        chatDao.receiveHbOn(msgKey);
        activity.messages.add(customMessage);
        activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
        activity.inputEdit.setText("");
        // The controller's flag is set to 1, and then its own message id is marked received in the
        // DAO. This way both the in-memory controller and its stored record show the packet as
        // received.
        activity.systemController.setReceiveHb(1);
        ChatDao statusChatDao = StringHelper.getMessageDao(activity);
        String statusMsgId = activity.systemController.getMsgId();
        statusChatDao.receiveHbOn(statusMsgId);

        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageContent = (CustomMessage) message.getContent();
            StringHelper.getMessageDao(activity).insertCustomMessage(messageContent);
        }
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
    }
}
