/*
 * Concrete database behind AppDataBase: it supplies the open helper built around
 * AppDatabaseDelegate, lazily creates one shared MessageDaoImpl, observes three message tables for
 * changes and can empty them. onDatabaseOpened must run when the database opens, before any DAO
 * query, because it stores the open handle and starts the invalidation tracker.
 */
package com.torleria.qianqian.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.chat.dao.AppDatabaseDelegate;
import app.chat.dao.ChatDao;
import app.main.core.dao.MessageDaoImpl;

import java.util.HashMap;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile so the unlocked first check in getMessageDao sees a fully built DAO published by
     * another thread.
     */
    public volatile ChatDao _messageDao;

    @Override
    public ChatDao getMessageDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized(this) {
                if(_messageDao == null) {
                    // The DAO is given this database, so every caller shares the one connection
                    // and transaction state.
                    _messageDao = new MessageDaoImpl(this);
                }
                return _messageDao;
            }
        }
    }

    /**
     * The one schema version; the identity hash is the one AppDatabaseDelegate writes.
     */
    public static final int VERSION = 1;
    public static final String IDENTITY_HASH = "b789d96d79f136fd4783b2ba98abeae5";

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The same value is passed as both identity hash and legacy hash, so schema validation at
        // open compares against this single string.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AppDatabaseDelegate(this, VERSION), IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no view tables or shadow tables, only these three tables are
        // tracked for change notifications.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "CUSTOMMESSAGE", "SYSTEMMESSAGE", "SYSTEMCONTROLLER");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check runs before any table is touched.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction; if any throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every delete.
            beginTransaction();
            db.execSQL("DELETE FROM `CUSTOMMESSAGE`");
            db.execSQL("DELETE FROM `SYSTEMMESSAGE`");
            db.execSQL("DELETE FROM `SYSTEMCONTROLLER`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The WAL checkpoint is done before VACUUM, which SQLite refuses inside a transaction;
            // hence the check when a caller's outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Called by AppDatabaseDelegate.onOpen: the delegate lives in another package and cannot reach
     * RoomDatabase's protected members.
     */
    public void onDatabaseOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }
}
