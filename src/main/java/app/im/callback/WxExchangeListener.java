/*
 * Answers a WeChat-exchange request in MessageNewActivity from the chat adapter's action listener.
 * respondWxExchange first blocks the action when the chat has ended or the request was already
 * handled. It then marks the request handled, both in the database through the dealWxOn statement
 * and in systemController. Next it builds an agree or refuse CustomMessage addressed to the
 * request's sender, copying tag and party fields from activity.currentMessage. It sends this
 * through RongIMClient with a ChatSendCallback that displays and stores it.
 */
package app.im.callback;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.util.text.StringHelper;
import app.chat.adapter.ChatMessageAdapter;
import app.chat.dao.ChatDao;
import app.chat.dao.MessageDao;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Date;

public class WxExchangeListener implements ChatMessageAdapter.ActionListener {
    public final MessageNewActivity activity;

    public WxExchangeListener(MessageNewActivity activity) {
        this.activity = activity;
    }


    /**
     * agreed is the user's choice; message is the incoming request, whose sender becomes the
     * reply's target and whose key identifies the row to mark.
     */
    public void respondWxExchange(boolean agreed, CustomMessage message) {
        // Checks run in order: an ended chat wins over an already handled request, and either one
        // only shows a toast.
        if (activity.systemController.getEndChat() == 1) {
            ToastUtils.showToast(activity, "聊天结束,请等待他人再发起聊天");
        } else if (activity.systemController.getDealWx() == 1) {
            ToastUtils.showToast(activity, "您已经点击过了哦");
        } else {
            activity.flag = agreed;
            ChatDao chatDao = AppDataBase.getInstance(activity.getApplicationContext()).getMessageDao();
            // The key comes from the incoming request, and it is the value the dealWxOn update
            // binds at index 1.
            String msgKey = StringHelper.buildMessageKey(message, new StringBuilder());
            // 在事务中执行更新语句，结束后释放语句
            MessageDao messageDao = chatDao;
            messageDao.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = messageDao.dealWxOnStatement.acquire();
            if (msgKey == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, msgKey);
            }
            messageDao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                messageDao.database.setTransactionSuccessful();
            } catch (Throwable e) {
                // If the update throws, the transaction ends without the success mark and rolls
                // back. The statement is released and the error propagates.
                messageDao.database.endTransaction();
                messageDao.dealWxOnStatement.release(statement);
                throw e;
            }
            messageDao.database.endTransaction();
            SharedSQLiteStatement dealWxOn = messageDao.dealWxOnStatement;
            dealWxOn.release(statement);
            // The in-memory flag is set only after the database update succeeds and before the
            // reply is built, so the agree path that returns for the dialog still counts as
            // handled.
            activity.systemController.setDealWx(1);

            boolean agreed_final = agreed;
            Message msg = new Message();
            CustomMessage content = new CustomMessage();
            msg.setConversationType(Conversation.ConversationType.PRIVATE);
            content.setSenderId(MMKVManger.getInstance().getUserId().toString());
            final String replyText;
            if (agreed_final) {
                content.setMsgType(CustomMessage.CustomMessageType.changAgree.toString());
                // Without a stored wxhao the input dialog asks for it; its confirm saves and sends
                // the number, so no reply without one is sent here.
                if (activity.selfUser.getWxhao() != null && activity.selfUser.getWxhao().length() > 0) {
                    content.setMsgContent(activity.selfUser.getWxhao());
                } else {
                    activity.showWxDialog();
                    return;
                }
                replyText = "同意交换微信";
            } else {
                content.setMsgType(CustomMessage.CustomMessageType.changRefuse.toString());
                content.setMsgContent("拒绝交换微信");
                replyText = "拒绝交换微信";
            }
            // The reply goes to the request's sender, not to activity.targetUser.
            msg.setTargetId(message.getSenderId());
            content.setReceiveId(message.getSenderId());
            content.setMsgTag(activity.currentMessage.getMsgTag());
            content.setMsgTageId(activity.currentMessage.getMsgTageId());
            content.setMsgTagSuperId(activity.currentMessage.getMsgTagSuperId());
            content.setMsgTagJiage(activity.currentMessage.getMsgTagJiage());
            content.setMsgTime(DateTimeUtils.fromLongToString(new Date().getTime()));
            // Falls back to firstTime while the chat context has no first time yet.
            if (activity.currentMessage.getMsgFirstTime() != null) {
                content.setMsgFirstTime(activity.currentMessage.getMsgFirstTime());
            } else {
                content.setMsgFirstTime(activity.firstTime);
            }
            // The id starts from restartStarter with "0", then joins start id, receive id, the tag
            // id copied above and the current time string.
            content.setMsgId(StringHelper.restartStarter(content, "0")
                    .append(activity.currentMessage.getMsgStartId())
                    .append(activity.currentMessage.getMsgReceiveId())
                    .append(content.getMsgTageId()).append(DateTimeUtils.fromLongToString(new Date().getTime())).toString());
            // Party fields are copied from currentMessage as in ChatExchangeReplyListener, while
            // the target comes from the request.
            content.setMsgReceiveId(activity.currentMessage.getMsgReceiveId());
            content.setMsgReceiverAvatar(activity.currentMessage.getMsgReceiverAvatar());
            content.setMsgReceiverName(activity.currentMessage.getMsgReceiverName());
            content.setMsgStartId(activity.currentMessage.getMsgStartId());
            content.setMsgStartName(activity.currentMessage.getMsgStartName());
            content.setMsgStartAvatar(activity.currentMessage.getMsgStartAvatar());
            content.setMsgRst("1");
            content.setMsgSystem("0");
            msg.setContent(content);
            // agreed_final and the original request go to ChatSendCallback, which shows the
            // request's content for an accepted reply.
            RongIMClient.getInstance().sendMessage(msg, replyText, replyText, new ChatSendCallback(activity, agreed_final, message));
        }
    }
}
