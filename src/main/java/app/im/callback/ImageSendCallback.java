/*
 * Ties one MessageNewActivity to the send lifecycle of RongIMClient and reaches directly into the
 * activity's public messages list, adapter, message list view and input box. The callback holds
 * the activity for as long as the send is in flight, and success touches both the UI and the local
 * database.
 */
package app.im.callback;

import android.util.Log;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import app.chat.dao.MessageDao;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Plain send callback. On success the message is appended and shown, the input is cleared and the
 * message is stored, with no status flags changed. Failures are only logged.
 */
public class ImageSendCallback implements IRongCallback.ISendMessageCallback {
    public final MessageNewActivity activity;

    public ImageSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {
        // Logging only; nothing changes in the UI or the database at this stage.
        Log.d("TAGTAGTAG", "onAttached: " + message.toString());
    }

    // 发送失败回调
    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", "onError: " + message.toString());
        Log.d("TAGTAGTAG", "onError: " + errorCode.getValue() + errorCode.getMessage());
    }

    // 发送成功后把该信息显示出来
    @Override
    public void onSuccess(Message message) {
        // Content must be a CustomMessage. This cast runs before the instanceof check and throws
        // on any other type.
        final CustomMessage contentTemp = (CustomMessage) message.getContent();
        // Appends first, then notifies with the new last index. For example, a list of 4 items
        // grows to 5, and index 4 is inserted and scrolled to.
        activity.messages.add(contentTemp);
        activity.messageAdapter.notifyItemInserted(activity.messages.size() - 1);
        activity.messageList.scrollToPosition(activity.messages.size() - 1);

        // 发送成功后，要把text设置为空并把这条消息存入数据库
        activity.inputEdit.setText("");
        if (message.getContent() instanceof CustomMessage) {
            CustomMessage messageSelf = (CustomMessage) message.getContent();
            // Fetched through AppDataBase.getInstance with the Application rather than the
            // Activity as context.
            MessageDao messageDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
            messageDao.insertCustomMessage(messageSelf);
        }
    }
}
