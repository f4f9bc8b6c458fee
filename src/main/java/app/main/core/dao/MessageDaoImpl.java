/*
 * Implements every MessageDao operation by hand over Room's support SQLite API. Insertion adapters
 * bind entity getters to positional ? parameters, shared statements hold each single-column
 * UPDATE, and two read methods map cursor columns back to entity setters. All writes go through
 * the private insert and update helpers, which wrap each call in its own transaction; the helpers
 * and both reads refuse to run inside a suspending transaction. The constructor builds every
 * adapter and statement up front, since the fields are final and every method uses them directly.
 */
package app.main.core.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.dao.ChatDao;

import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.push.rongcloud.CustomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The one ChatDao implementation, written as Room's generated code would be.
 */
public final class MessageDaoImpl extends ChatDao {
    /**
     * One adapter per table; each pairs an INSERT query with a bind method whose parameter order
     * must match the column list exactly.
     */
    private final EntityInsertionAdapter<CustomMessage> insertionAdapterOfCustomMessage;
    private final EntityInsertionAdapter<SystemMessage> insertionAdapterOfSystemMessage;
    private final EntityInsertionAdapter<SystemController> insertionAdapterOfSystemController;
    /**
     * Private statements behind the flag-changing DAO methods; the comment and dealWx-on
     * statements live in the public MessageDao fields instead.
     */
    private final SharedSQLiteStatement updateMsgIsNewStatement;
    private final SharedSQLiteStatement rewardOnStatement;
    private final SharedSQLiteStatement rewardOffStatement;
    private final SharedSQLiteStatement endChatOnStatement;
    private final SharedSQLiteStatement endChatOffStatement;
    private final SharedSQLiteStatement exchangeWxOnStatement;
    private final SharedSQLiteStatement exchangeWxOffStatement;
    private final SharedSQLiteStatement dealWxOffStatement;
    private final SharedSQLiteStatement resetExchangeWxStatement;
    private final SharedSQLiteStatement recoverChatOnStatement;
    private final SharedSQLiteStatement receiveHbOnStatement;

    public MessageDaoImpl(RoomDatabase database) {
        // Stored in the inherited field that update, insert and both queries read. The adapters
        // and statements capture the constructor argument instead.
        this.database = database;
        this.insertionAdapterOfCustomMessage = new EntityInsertionAdapter<CustomMessage>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a conflicting insert, such as one reusing an existing key, throw
                // and roll back the statement rather than replace the row.
                return "INSERT OR ABORT INTO `CUSTOMMESSAGE` (`id`,`senderId`,`receiveId`,`msgStartId`,`msgStartName`,`msgStartAvatar`,`msgReceiveId`,`msgReceiverName`,`msgReceiverAvatar`,`msgType`,`msgTime`,`msgContent`,`msgId`,`msgRst`,`msgTag`,`msgTageId`,`msgTagSuperId`,`msgTagJiage`,`msgDidStarterReStart`,`msgSystem`,`msgFirstTime`,`msgIsNew`,`msgGoodsImageUrl`,`msgGoodsPrice`,`msgGoodsName`,`msgGoodsId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomMessage value) {
                // A null id is bound as SQL NULL rather than unboxed, which would throw
                // NullPointerException.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // Positions 2 to 26 follow the column list in createQuery one for one, so
                // inserting a column means renumbering every later bind.
                bindString(stmt, 2, value.getSenderId());
                bindString(stmt, 3, value.getReceiveId());
                bindString(stmt, 4, value.getMsgStartId());
                bindString(stmt, 5, value.getMsgStartName());
                bindString(stmt, 6, value.getMsgStartAvatar());
                bindString(stmt, 7, value.getMsgReceiveId());
                bindString(stmt, 8, value.getMsgReceiverName());
                bindString(stmt, 9, value.getMsgReceiverAvatar());
                bindString(stmt, 10, value.getMsgType());
                bindString(stmt, 11, value.getMsgTime());
                bindString(stmt, 12, value.getMsgContent());
                bindString(stmt, 13, value.getMsgId());
                bindString(stmt, 14, value.getMsgRst());
                bindString(stmt, 15, value.getMsgTag());
                bindString(stmt, 16, value.getMsgTageId());
                bindString(stmt, 17, value.getMsgTagSuperId());
                bindString(stmt, 18, value.getMsgTagJiage());
                bindString(stmt, 19, value.getMsgDidStarterReStart());
                bindString(stmt, 20, value.getMsgSystem());
                bindString(stmt, 21, value.getMsgFirstTime());
                bindString(stmt, 22, value.getMsgIsNew());
                bindString(stmt, 23, value.getMsgGoodsImageUrl());
                bindString(stmt, 24, value.getMsgGoodsPrice());
                bindString(stmt, 25, value.getMsgGoodsName());
                bindString(stmt, 26, value.getMsgGoodsId());
            }
        };
        this.insertionAdapterOfSystemMessage = new EntityInsertionAdapter<SystemMessage>(database) {
            @Override
            public String createQuery() {
                // 13 columns need 13 placeholders; smId and msgIsNew are nullable numbers and the
                // rest are strings.
                return "INSERT OR ABORT INTO `SYSTEMMESSAGE` (`smId`,`chat`,`content`,`icon`,`id`,`image`,`msg`,`name`,`portrait`,`receiveId`,`senderId`,`timeDeparture`,`msgIsNew`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemMessage value) {
                if (value.getSmId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getSmId());
                }
                bindString(stmt, 2, value.getChat());
                bindString(stmt, 3, value.getContent());
                bindString(stmt, 4, value.getIcon());
                bindString(stmt, 5, value.getId());
                bindString(stmt, 6, value.getImage());
                bindString(stmt, 7, value.getMsg());
                bindString(stmt, 8, value.getName());
                bindString(stmt, 9, value.getPortrait());
                bindString(stmt, 10, value.getReceiveId());
                bindString(stmt, 11, value.getSenderId());
                bindString(stmt, 12, value.getTimeDeparture());
                // msgIsNew is numeric in SYSTEMMESSAGE but a String in CUSTOMMESSAGE, where
                // updateMsgIsNew writes the text '1'.
                if (value.getMsgIsNew() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getMsgIsNew());
                }
            }
        };
        this.insertionAdapterOfSystemController = new EntityInsertionAdapter<SystemController>(database) {
            @Override
            public String createQuery() {
                // When the new row conflicts with an existing one on a unique key, REPLACE deletes
                // the old row first. Every flag then comes from the given object, and none is
                // merged.
                return "INSERT OR REPLACE INTO `SYSTEMCONTROLLER` (`msgId`,`exchangeWX`,`endChat`,`shield`,`receiveHb`,`dealWx`,`canSend`,`recoverChat`,`reward`,`isComment`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SystemController value) {
                bindString(stmt, 1, value.getMsgId());
                // Flags are bound without a null check, so each getter must yield a value. For
                // example, a getEndChat() of 1 is stored as 1 in column 3.
                stmt.bindLong(2, value.getExchangeWX());
                stmt.bindLong(3, value.getEndChat());
                stmt.bindLong(4, value.getShield());
                stmt.bindLong(5, value.getReceiveHb());
                stmt.bindLong(6, value.getDealWx());
                stmt.bindLong(7, value.getCanSend());
                stmt.bindLong(8, value.getRecoverChat());
                stmt.bindLong(9, value.getReward());
                stmt.bindLong(10, value.getIsComment());
            }
        };
        // Marks every message of one conversation (start id, receive id, tag id) as new in a
        // single statement, writing the string '1', not an integer.
        this.updateMsgIsNewStatement = statement(database, "UPDATE CUSTOMMESSAGE SET msgIsNew = '1' WHERE msgStartId = ? AND msgReceiveId = ? AND msgTageId = ?");
        // These three go into the public MessageDao fields. All statements are built once here and
        // reused through acquire and release.
        this.commentOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET isComment = 1 WHERE msgId = ?");
        this.commentOffStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET isComment = 0 WHERE msgId = ?");
        this.dealWxOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET dealWx = 1 WHERE msgId = ?");
        this.rewardOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET reward = 1 WHERE msgId = ?");
        this.rewardOffStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET reward = 0 WHERE msgId = ?");
        this.endChatOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET endChat = 1 WHERE msgId = ?");
        this.endChatOffStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET endChat = 0 WHERE msgId = ?");
        this.exchangeWxOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET exchangeWX = 1 WHERE msgId = ?");
        this.exchangeWxOffStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET exchangeWX = 0 WHERE msgId = ?");
        this.dealWxOffStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET dealWx = 0 WHERE msgId = ?");
        // Clears both exchangeWX and dealWx in one statement, so no reader sees one reset without
        // the other.
        this.resetExchangeWxStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET exchangeWX = 0, dealWx = 0 WHERE msgId = ?");
        this.recoverChatOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET recoverChat = 1 WHERE msgId = ?");
        this.receiveHbOnStatement = statement(database, "UPDATE SYSTEMCONTROLLER SET receiveHb = 1 WHERE msgId = ?");
    }

    /**
     * Wraps fixed SQL in a SharedSQLiteStatement, which lets Room reuse one compiled statement
     * across calls instead of compiling the SQL each time.
     */
    private static SharedSQLiteStatement statement(RoomDatabase database, final String sql) {
        return new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Android's bindString throws on null, so a null String is bound as SQL NULL; every text
     * column and argument goes through this.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Same null handling for read queries, whose parameters are bound on a RoomSQLiteQuery before
     * it runs.
     */
    private static void bindString(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /**
     * Runs a shared statement with its arguments bound in order, in a transaction.
     */
    private void update(SharedSQLiteStatement shared, String... args) {
        // Room's guard against running this blocking write from inside a suspending transaction;
        // it throws in that case.
        database.assertNotSuspendingTransaction();
        // The acquired statement may be the one left by an earlier call, so each argument is
        // rebound every time, 1-based. For example, update(s, a, b, c) binds a to 1, b to 2 and c
        // to 3.
        SupportSQLiteStatement stmt = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            bindString(stmt, i + 1, args[i]);
        }
        database.beginTransaction();
        try {
            // The count of changed rows is ignored, so a msgId with no row simply changes nothing.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so an exception from
            // the update rolls back. release in the same finally returns the statement for reuse
            // even on failure.
            database.endTransaction();
            shared.release(stmt);
        }
    }

    /**
     * Inserts one row through its adapter, in a transaction.
     */
    private <T> void insert(EntityInsertionAdapter<T> adapter, T value) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter acquires its own statement, fills it through bind and executes it. An
            // exception skips setTransactionSuccessful, so endTransaction rolls back.
            adapter.insert(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertCustomMessage(CustomMessage message) {
        // A constraint conflict aborts under the adapter's OR ABORT and reaches the caller as an
        // exception.
        insert(insertionAdapterOfCustomMessage, message);
    }

    @Override
    public void insertSystemMessage(SystemMessage message) {
        insert(insertionAdapterOfSystemMessage, message);
    }

    @Override
    public void insertSystemController(SystemController controller) {
        // Because the controller adapter uses OR REPLACE, this is also how a whole controller row
        // gets rewritten.
        insert(insertionAdapterOfSystemController, controller);
    }

    @Override
    public List<CustomMessage> getCustomMessages(String msgStartId, String msgReceiveId, String msgTageId) {
        // 3 is the number of ? placeholders. RoomSQLiteQuery.acquire reuses pooled query objects,
        // which release() hands back in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CUSTOMMESSAGE WHERE msgStartId = ? AND msgReceiveId = ? AND msgTageId = ? ORDER BY id", 3);
        // A null argument binds NULL, and msgStartId = NULL is never true in SQL, so null ids
        // return an empty list.
        bindString(query, 1, msgStartId);
        bindString(query, 2, msgReceiveId);
        bindString(query, 3, msgTageId);
        database.assertNotSuspendingTransaction();
        // The cursor is used directly rather than copied, and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Column indexes are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException, so the table schema and these names must stay in step.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int senderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
            int receiveIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiveId");
            int msgStartIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartId");
            int msgStartNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartName");
            int msgStartAvatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartAvatar");
            int msgReceiveIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiveId");
            int msgReceiverNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiverName");
            int msgReceiverAvatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiverAvatar");
            int msgTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgType");
            int msgTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTime");
            int msgContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgContent");
            int msgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
            int msgRstIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgRst");
            int msgTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTag");
            int msgTageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTageId");
            int msgTagSuperIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTagSuperId");
            int msgTagJiageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTagJiage");
            int msgDidStarterReStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgDidStarterReStart");
            int msgSystemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgSystem");
            int msgFirstTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgFirstTime");
            int msgIsNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgIsNew");
            int msgGoodsImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsImageUrl");
            int msgGoodsPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsPrice");
            int msgGoodsNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsName");
            int msgGoodsIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsId");
            // Sized from the row count; no matching rows yields an empty list, never null.
            List<CustomMessage> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CustomMessage item = new CustomMessage();
                // id is checked for NULL because getLong would give 0 for it. String columns need
                // no check, since getString returns null for NULL.
                item.setId(cursor.isNull(idIndex) ? null : cursor.getLong(idIndex));
                item.setSenderId(cursor.getString(senderIdIndex));
                item.setReceiveId(cursor.getString(receiveIdIndex));
                item.setMsgStartId(cursor.getString(msgStartIdIndex));
                item.setMsgStartName(cursor.getString(msgStartNameIndex));
                item.setMsgStartAvatar(cursor.getString(msgStartAvatarIndex));
                item.setMsgReceiveId(cursor.getString(msgReceiveIdIndex));
                item.setMsgReceiverName(cursor.getString(msgReceiverNameIndex));
                item.setMsgReceiverAvatar(cursor.getString(msgReceiverAvatarIndex));
                item.setMsgType(cursor.getString(msgTypeIndex));
                item.setMsgTime(cursor.getString(msgTimeIndex));
                item.setMsgContent(cursor.getString(msgContentIndex));
                item.setMsgId(cursor.getString(msgIdIndex));
                item.setMsgRst(cursor.getString(msgRstIndex));
                item.setMsgTag(cursor.getString(msgTagIndex));
                item.setMsgTageId(cursor.getString(msgTageIdIndex));
                item.setMsgTagSuperId(cursor.getString(msgTagSuperIdIndex));
                item.setMsgTagJiage(cursor.getString(msgTagJiageIndex));
                item.setMsgDidStarterReStart(cursor.getString(msgDidStarterReStartIndex));
                item.setMsgSystem(cursor.getString(msgSystemIndex));
                item.setMsgFirstTime(cursor.getString(msgFirstTimeIndex));
                // Read as text, matching the '1' string that updateMsgIsNew writes.
                item.setMsgIsNew(cursor.getString(msgIsNewIndex));
                item.setMsgGoodsImageUrl(cursor.getString(msgGoodsImageUrlIndex));
                item.setMsgGoodsPrice(cursor.getString(msgGoodsPriceIndex));
                item.setMsgGoodsName(cursor.getString(msgGoodsNameIndex));
                item.setMsgGoodsId(cursor.getString(msgGoodsIdIndex));
                result.add(item);
            }
            // Rows arrive ordered by id, so the list follows that order; for example, ids 3, 7,
            // 12.
            return result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public SystemController getSystemController(String msgId) {
        // Read by key; only the first matching row is mapped.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SYSTEMCONTROLLER WHERE msgId = ?", 1);
        bindString(query, 1, msgId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int msgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
            int exchangeWXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exchangeWX");
            int endChatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endChat");
            int shieldIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shield");
            int receiveHbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiveHb");
            int dealWxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dealWx");
            int canSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canSend");
            int recoverChatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recoverChat");
            int rewardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reward");
            int isCommentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isComment");
            // Stays null when no row matches, so the method returns null rather than a controller
            // with default flags.
            SystemController result = null;
            if (cursor.moveToFirst()) {
                result = new SystemController();
                result.setMsgId(cursor.getString(msgIdIndex));
                // Flags are read with getInt, so a NULL flag column comes back as 0.
                result.setExchangeWX(cursor.getInt(exchangeWXIndex));
                result.setEndChat(cursor.getInt(endChatIndex));
                result.setShield(cursor.getInt(shieldIndex));
                result.setReceiveHb(cursor.getInt(receiveHbIndex));
                result.setDealWx(cursor.getInt(dealWxIndex));
                result.setCanSend(cursor.getInt(canSendIndex));
                result.setRecoverChat(cursor.getInt(recoverChatIndex));
                result.setReward(cursor.getInt(rewardIndex));
                result.setIsComment(cursor.getInt(isCommentIndex));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void updateMsgIsNew(String msgStartId, String msgReceiveId, String msgTageId) {
        // Arguments are bound in the statement's order: start id, receive id, then tag id.
        update(updateMsgIsNewStatement, msgStartId, msgReceiveId, msgTageId);
    }

    @Override
    public void rewardOn(String msgId) {
        // Each flag method below runs its own one-column UPDATE keyed by msgId in a separate
        // transaction. Calling two of them is therefore not atomic: for example, endChatOn then
        // exchangeWxOff leaves only the first applied if the second throws.
        update(rewardOnStatement, msgId);
    }

    @Override
    public void rewardOff(String msgId) {
        update(rewardOffStatement, msgId);
    }

    @Override
    public void endChatOn(String msgId) {
        update(endChatOnStatement, msgId);
    }

    @Override
    public void endChatOff(String msgId) {
        update(endChatOffStatement, msgId);
    }

    @Override
    public void exchangeWxOn(String msgId) {
        update(exchangeWxOnStatement, msgId);
    }

    @Override
    public void exchangeWxOff(String msgId) {
        update(exchangeWxOffStatement, msgId);
    }

    @Override
    public void dealWxOff(String msgId) {
        update(dealWxOffStatement, msgId);
    }

    @Override
    public void resetExchangeWx(String msgId) {
        // Both columns change in one statement and one transaction, unlike calling exchangeWxOff
        // and dealWxOff in turn.
        update(resetExchangeWxStatement, msgId);
    }

    @Override
    public void recoverChatOn(String msgId) {
        // Sets recoverChat only and leaves the stored endChat as it was. RecoverChatSendCallback
        // clears endChat only on its in-memory controller.
        update(recoverChatOnStatement, msgId);
    }

    @Override
    public void receiveHbOn(String msgId) {
        // Sets receiveHb to 1; nothing in this class clears it again.
        update(receiveHbOnStatement, msgId);
    }
}
