/*
 * Handles the result of sending a message from the chat screen. On a successful send it clears the
 * input box, stores the message through the message DAO, flags its chat as ended with endChatOn,
 * and opens the comment screen carrying the sent message. Attach and error events are only logged.
 */
package app.im.callback;

import android.content.Intent;
import android.util.Log;

import com.torleria.qianqian.activity.CommentActivity;
import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import app.util.text.StringHelper;
import app.chat.dao.ChatDao;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class CommentShareSendCallback implements IRongCallback.ISendMessageCallback {

    public final MessageNewActivity activity;

    public CommentShareSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
    }

    @Override
    public void onSuccess(Message message) {
        // The input is cleared on every successful send, even when the content is not a
        // CustomMessage and nothing else follows.
        activity.inputEdit.setText("");
        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageContent = (CustomMessage) message.getContent();
            StringHelper.getMessageDao(activity).insertCustomMessage(messageContent);
            ChatDao chatDao = StringHelper.getMessageDao(activity);
            // The key passed to endChatOn is derived from the sent content by buildMessageKey.
            String msgKey = StringHelper.buildMessageKey(messageContent, new StringBuilder());
            chatDao.endChatOn(msgKey);

            Intent intent = new Intent();
            // The CustomMessage is passed as an intent extra, so putExtra only accepts it because
            // it is Serializable or Parcelable.
            intent.putExtra("content", messageContent);
            intent.setClass(activity, CommentActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onError: ").append(message.toString()).toString());
        Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
    }
}
