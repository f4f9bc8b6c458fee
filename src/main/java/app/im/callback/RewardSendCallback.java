/*
 * Reacts to the send result of a reward message from MessageNewActivity, and only onSuccess acts.
 * It shows a toast, updates systemController and calls rewardOn for the chat's msgId. It then runs
 * the commentOff statement on that same id inside its own transaction.
 */
package app.im.callback;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.utils.ToastUtils;

import app.chat.dao.ChatDao;
import app.chat.dao.MessageDao;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Once a reward message is sent, the chat is marked rewarded and isComment is cleared, both in
 * systemController and in the database. A failed send changes nothing.
 */
public class RewardSendCallback implements IRongCallback.ISendMessageCallback {
    public final MessageNewActivity activity;

    public RewardSendCallback(MessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttached(Message message) {


    }

    // 发送失败回调
    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

    }

    // 消息发送成功回调
    @Override
    public void onSuccess(Message message) {
        ToastUtils.showToast(activity, "打赏成功");
        activity.systemController.setReward(1);
        activity.systemController.setIsComment(0);
        ChatDao chatDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
        // The rewardOn call and the commentOff update both read the same systemController msgId.
        final String msgId = activity.systemController.getMsgId();
        chatDao.rewardOn(msgId);
        ChatDao commentChatDao = AppDataBase.getInstance(activity.getApplication()).getMessageDao();
        final String commentMsgId = activity.systemController.getMsgId();
        // 在事务中执行更新语句，结束后释放语句
        MessageDao messageDao = commentChatDao;
        // The shared statement is acquired, bound at index 1, run inside a transaction and
        // released afterwards. A call made while a suspending transaction is open fails this
        // assert before anything runs.
        messageDao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = messageDao.commentOffStatement.acquire();
        // A null msgId binds SQL NULL instead of calling bindString.
        if (commentMsgId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, commentMsgId);
        }
        messageDao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            messageDao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            messageDao.database.endTransaction();
            messageDao.commentOffStatement.release(statement);
            throw e;
        }
        messageDao.database.endTransaction();
        SharedSQLiteStatement commentOff = messageDao.commentOffStatement;
        commentOff.release(statement);
    }
}
