/*
 * Handles the result of sending an ordinary chat message. On success it appends the message to the
 * chat list, scrolls to it, clears the input and stores the message through the message DAO.
 * Attach and error events are only logged.
 */
package app.im.callback;

import android.util.Log;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import app.util.text.StringHelper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MessageSendCallback implements IRongCallback.ISendMessageCallback {

    public final MessageNewActivity activity;

    public MessageSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onAttached: ").append(message.toString()).toString());
    }

    @Override
    public void onSuccess(Message message) {
        // This cast assumes the content is a CustomMessage. Any other type throws
        // ClassCastException before the list changes, and the instanceof check below only guards
        // the DAO insert.
        CustomMessage customMessage = (CustomMessage) message.getContent();
        activity.messages.add(customMessage);
        activity.messageAdapter.notifyDataSetChanged();
        // Scrolling to size - 1 shows the newest entry. For example, if the add makes 5 messages,
        // the list scrolls to position 4.
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
        activity.inputEdit.setText("");

        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageContent = (CustomMessage) message.getContent();
            StringHelper.getMessageDao(activity).insertCustomMessage(messageContent);
        }
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", StringHelper.newBuilder("onError: ").append(message.toString()).toString());
        Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
    }
}
