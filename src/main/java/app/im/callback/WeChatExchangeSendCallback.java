/*
 * Handles the result of sending a reply to a WeChat exchange request. On success the sent
 * message's text is replaced depending on whether the exchange was accepted. The message is then
 * shown in the chat list, the input is cleared, the chat record is flagged with exchangeWxOn and
 * the message is stored. The message given to the constructor supplies the text for an accepted
 * reply.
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

public class WeChatExchangeSendCallback implements IRongCallback.ISendMessageCallback {

    public final MessageNewActivity activity;

    public final CustomMessage message;

    /**
     * This is a boxed flag that the if in onSuccess unboxes, so a null value throws
     * NullPointerException there.
     */
    public final Boolean exchangeAccepted;

    public WeChatExchangeSendCallback(MessageNewActivity activity, Boolean accepted,  CustomMessage message) {
        this.activity = activity;
        this.exchangeAccepted = accepted;
        this.message = message;
    }

    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
    }

    @Override
    public void onSuccess(Message message) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onSuccess: ").append(message.toString()).toString());
        CustomMessage customMessage = (CustomMessage) message.getContent();
        // An accepted reply copies the original request's content. A declined one gets the fixed
        // text "拒绝交换微信" (declined to exchange WeChat). The text is set before the message is added
        // to the list.
        if (exchangeAccepted) {
            customMessage.setMsgContent(this.message.getMsgContent());
        } else {
            customMessage.setMsgContent("拒绝交换微信");
        }
        activity.messages.add(customMessage);
        activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
        activity.inputEdit.setText("");
        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageContent = (CustomMessage) message.getContent();

            ChatDao chatDao = StringHelper.getMessageDao(activity);
            String msgKey = StringHelper.buildMessageKey(messageContent, new StringBuilder());
            // The record is flagged by the key built from the sent content before the message
            // itself is inserted.
            chatDao.exchangeWxOn(msgKey);

            StringHelper.getMessageDao(activity).insertCustomMessage(messageContent);
        }
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onError: ").append(message.toString()).toString());
        Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
    }
}
