/*
 * Declares the persistence contract for chat messages, system messages and per-conversation
 * control flags. Three shared statements are exposed directly so callers can run them without a
 * DAO method. Custom messages are looked up by start id, receive id and tag id, and controller
 * flags are switched one column at a time by msgId.
 */
package app.chat.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import java.util.List;

/**
 * The chat DAO: the CUSTOMMESSAGE, SYSTEMMESSAGE and SYSTEMCONTROLLER operations. Controller rows are keyed by
 * msgId (start id + receive id + tag id + first time). The fields (set by the implementation)
 * are read by callers that run the comment and WeChat statements themselves.
 */
public abstract class MessageDao {
    /**
     * Set by the implementation's constructor; it is the database the public statements below were
     * built against.
     */
    public RoomDatabase database;
    /** UPDATE SYSTEMCONTROLLER SET isComment = 1 WHERE msgId = ? */
    public SharedSQLiteStatement commentOnStatement;
    /** UPDATE SYSTEMCONTROLLER SET isComment = 0 WHERE msgId = ? */
    public SharedSQLiteStatement commentOffStatement;
    /** UPDATE SYSTEMCONTROLLER SET dealWx = 1 WHERE msgId = ? */
    public SharedSQLiteStatement dealWxOnStatement;

    public abstract void insertCustomMessage(CustomMessage message);

    public abstract List<CustomMessage> getCustomMessages(String msgStartId, String msgReceiveId, String msgTageId);

    public abstract void updateMsgIsNew(String msgStartId, String msgReceiveId, String msgTageId);

    public abstract void insertSystemMessage(SystemMessage message);

    /**
     * Returns null when no row has that msgId, so callers must handle a missing controller.
     */
    public abstract SystemController getSystemController(String msgId);

    /**
     * The row is written with INSERT OR REPLACE, so inserting a controller whose msgId already
     * exists overwrites the stored flags instead of failing.
     */
    public abstract void insertSystemController(SystemController controller);

    public abstract void rewardOn(String msgId);

    public abstract void rewardOff(String msgId);

    public abstract void endChatOn(String msgId);

    public abstract void endChatOff(String msgId);

    public abstract void exchangeWxOn(String msgId);

    public abstract void exchangeWxOff(String msgId);

    public abstract void dealWxOff(String msgId);

    public abstract void resetExchangeWx(String msgId);

    public abstract void recoverChatOn(String msgId);

    public abstract void receiveHbOn(String msgId);
}
