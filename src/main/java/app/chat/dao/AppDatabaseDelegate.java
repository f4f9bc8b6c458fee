/*
 * Supplies Room with the schema of three tables, CUSTOMMESSAGE, SYSTEMMESSAGE and
 * SYSTEMCONTROLLER, through the RoomOpenHelper.Delegate callbacks. createAllTables builds them
 * plus room_master_table, whose stored identity hash lets Room tell on later opens whether the
 * schema changed, and dropAllTables removes the three data tables. onValidateSchema rebuilds the
 * expected shape of each table in memory, compares it with what is actually in the file, and
 * reports the first mismatch. The column lists in createAllTables and onValidateSchema must stay
 * in step: a type, nullability or primary-key change made in only one of them makes validation
 * fail on open. onOpen passes each opened connection on to the database object held in the
 * database field.
 */
package app.chat.dao;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.torleria.qianqian.database.AppDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabaseDelegate extends RoomOpenHelper.Delegate {
    /**
     * Database instance this delegate serves; only onOpen uses it, to hand over the opened
     * connection.
     */
    public final AppDataBase_Impl database;
    /**
     * version is the schema version handed to Room, which compares it with the stored version to decide
     * whether migrations run.
     */
    public AppDatabaseDelegate(AppDataBase_Impl db, int version) {
        super(version);
        this.database = db;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // id is an AUTOINCREMENT key without NOT NULL, and the other 25 columns are nullable TEXT,
        // which is why every CUSTOMMESSAGE entry in onValidateSchema has notNull false; msgIsNew
        // is stored as TEXT here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CUSTOMMESSAGE` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`senderId` TEXT, `receiveId` TEXT, `msgStartId` TEXT, `msgStartName` TEXT, " +
                "`msgStartAvatar` TEXT, `msgReceiveId` TEXT, `msgReceiverName` TEXT, " +
                "`msgReceiverAvatar` TEXT, `msgType` TEXT, `msgTime` TEXT, `msgContent` TEXT, " +
                "`msgId` TEXT, `msgRst` TEXT, `msgTag` TEXT, `msgTageId` TEXT, " +
                "`msgTagSuperId` TEXT, `msgTagJiage` TEXT, `msgDidStarterReStart` TEXT, " +
                "`msgSystem` TEXT, `msgFirstTime` TEXT, `msgIsNew` TEXT, `msgGoodsImageUrl` TEXT, " +
                "`msgGoodsPrice` TEXT, `msgGoodsName` TEXT, `msgGoodsId` TEXT)");
               // smId is the generated key, while the separate id column is an ordinary TEXT
               // value; msgIsNew is INTEGER in this table, unlike in CUSTOMMESSAGE.
               _db.execSQL("CREATE TABLE IF NOT EXISTS `SYSTEMMESSAGE` (`smId` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`chat` TEXT, `content` TEXT, `icon` TEXT, `id` TEXT, `image` TEXT, " +
                "`msg` TEXT, `name` TEXT, `portrait` TEXT, `receiveId` TEXT, " +
                "`senderId` TEXT, `timeDeparture` TEXT, `msgIsNew` INTEGER)");
               // SYSTEMCONTROLLER has no generated key: msgId is a caller-supplied TEXT primary
               // key, and every flag column is NOT NULL INTEGER without a default, so an insert
               // must supply all ten values or it fails.
               _db.execSQL("CREATE TABLE IF NOT EXISTS `SYSTEMCONTROLLER` ("
                + "`msgId` TEXT NOT NULL, " +
                "`exchangeWX` INTEGER NOT NULL, " +
                "`endChat` INTEGER NOT NULL, " +
                "`shield` INTEGER NOT NULL, " +
                "`receiveHb` INTEGER NOT NULL, " +
                "`dealWx` INTEGER NOT NULL, " +
                "`canSend` INTEGER NOT NULL, " +
                "`recoverChat` INTEGER NOT NULL, " +
                "`reward` INTEGER NOT NULL, " +
                "`isComment` INTEGER NOT NULL, " +
                "PRIMARY KEY(`msgId`))");
        // Room's own bookkeeping table; the text block carries the rest of the column list onto
        // the next line, and SQLite ignores the line break and indentation inside the statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," + """
                identity_hash TEXT)""");
        // INSERT OR REPLACE keeps a single row with the fixed id 42 holding the identity hash
        // literal, so running createAllTables again overwrites that row instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)" + " VALUES(" + 42 + ", " + '\'' + "b789d96d79f136fd4783b2ba98abeae5" + '\'' + ")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table stays, and its row is replaced
        // the next time createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `CUSTOMMESSAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `SYSTEMMESSAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `SYSTEMCONTROLLER`");
    }

    /**
     * Nothing extra is done after the tables are first created.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened connection to database.onDatabaseOpened; this is the only place the
        // delegate calls back into the database object.
        database.onDatabaseOpened(_db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, 26. Each Column records the name, the SQL
        // type, the NOT NULL flag and the primary-key position, which is 1 for the key column and
        // 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsCUSTOMMESSAGE = new HashMap<String, TableInfo.Column>(26);
        _columnsCUSTOMMESSAGE.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsCUSTOMMESSAGE.put("senderId", new TableInfo.Column("senderId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("receiveId", new TableInfo.Column("receiveId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgStartId", new TableInfo.Column("msgStartId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgStartName", new TableInfo.Column("msgStartName", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgStartAvatar", new TableInfo.Column("msgStartAvatar", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgReceiveId", new TableInfo.Column("msgReceiveId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgReceiverName", new TableInfo.Column("msgReceiverName", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgReceiverAvatar", new TableInfo.Column("msgReceiverAvatar", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgType", new TableInfo.Column("msgType", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgTime", new TableInfo.Column("msgTime", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgRst", new TableInfo.Column("msgRst", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgTag", new TableInfo.Column("msgTag", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgTageId", new TableInfo.Column("msgTageId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgTagSuperId", new TableInfo.Column("msgTagSuperId", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgTagJiage", new TableInfo.Column("msgTagJiage", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgDidStarterReStart", new TableInfo.Column("msgDidStarterReStart", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgSystem", new TableInfo.Column("msgSystem", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgFirstTime", new TableInfo.Column("msgFirstTime", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgIsNew", new TableInfo.Column("msgIsNew", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgGoodsImageUrl", new TableInfo.Column("msgGoodsImageUrl", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgGoodsPrice", new TableInfo.Column("msgGoodsPrice", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgGoodsName", new TableInfo.Column("msgGoodsName", "TEXT", false, 0, null, 1));
        _columnsCUSTOMMESSAGE.put("msgGoodsId", new TableInfo.Column("msgGoodsId", "TEXT", false, 0, null, 1));
        // The empty sets state that the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCUSTOMMESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCUSTOMMESSAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCUSTOMMESSAGE = new TableInfo("CUSTOMMESSAGE", _columnsCUSTOMMESSAGE, _foreignKeysCUSTOMMESSAGE, _indicesCUSTOMMESSAGE);
        // TableInfo.read queries the table as it exists in the opened file, and equals then
        // compares that result with the expected description built above.
        final TableInfo _existingCUSTOMMESSAGE = TableInfo.read(_db, "CUSTOMMESSAGE");
        // On the first mismatch the method returns at once with both the expected and the found
        // shapes in the message, so later tables are not checked; for example, a CUSTOMMESSAGE
        // column stored as INTEGER instead of TEXT stops validation here.
        if (!_infoCUSTOMMESSAGE.equals(_existingCUSTOMMESSAGE)) {
            return new RoomOpenHelper.ValidationResult(false, "CUSTOMMESSAGE(com.torleria.qianqian.push.rongcloud.CustomMessage).\n"
                    + " Expected:\n" + _infoCUSTOMMESSAGE + "\n"
                    + " Found:\n" + _existingCUSTOMMESSAGE);
        }
        // Same check for the 13 SYSTEMMESSAGE columns; msgIsNew must read back as INTEGER here.
        final HashMap<String, TableInfo.Column> _columnsSYSTEMMESSAGE = new HashMap<String, TableInfo.Column>(13);
        _columnsSYSTEMMESSAGE.put("smId", new TableInfo.Column("smId", "INTEGER", false, 1, null, 1));
        _columnsSYSTEMMESSAGE.put("chat", new TableInfo.Column("chat", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("portrait", new TableInfo.Column("portrait", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("receiveId", new TableInfo.Column("receiveId", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("senderId", new TableInfo.Column("senderId", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("timeDeparture", new TableInfo.Column("timeDeparture", "TEXT", false, 0, null, 1));
        _columnsSYSTEMMESSAGE.put("msgIsNew", new TableInfo.Column("msgIsNew", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSYSTEMMESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSYSTEMMESSAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSYSTEMMESSAGE = new TableInfo("SYSTEMMESSAGE", _columnsSYSTEMMESSAGE, _foreignKeysSYSTEMMESSAGE, _indicesSYSTEMMESSAGE);
        final TableInfo _existingSYSTEMMESSAGE = TableInfo.read(_db, "SYSTEMMESSAGE");
        if (!_infoSYSTEMMESSAGE.equals(_existingSYSTEMMESSAGE)) {
            return new RoomOpenHelper.ValidationResult(false, "SYSTEMMESSAGE(com.torleria.qianqian.data.bean.SystemMessage).\n"
                    + " Expected:\n" + _infoSYSTEMMESSAGE + "\n"
                    + " Found:\n" + _existingSYSTEMMESSAGE);
        }

        // Every SYSTEMCONTROLLER column has notNull true to match the NOT NULL definitions, and
        // msgId sits at primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsSYSTEMCONTROLLER = new HashMap<String, TableInfo.Column>(10);
        _columnsSYSTEMCONTROLLER.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 1, null, 1));
        _columnsSYSTEMCONTROLLER.put("exchangeWX", new TableInfo.Column("exchangeWX", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("endChat", new TableInfo.Column("endChat", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("shield", new TableInfo.Column("shield", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("receiveHb", new TableInfo.Column("receiveHb", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("dealWx", new TableInfo.Column("dealWx", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("canSend", new TableInfo.Column("canSend", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("recoverChat", new TableInfo.Column("recoverChat", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("reward", new TableInfo.Column("reward", "INTEGER", true, 0, null, 1));
        _columnsSYSTEMCONTROLLER.put("isComment", new TableInfo.Column("isComment", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSYSTEMCONTROLLER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSYSTEMCONTROLLER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSYSTEMCONTROLLER = new TableInfo("SYSTEMCONTROLLER", _columnsSYSTEMCONTROLLER, _foreignKeysSYSTEMCONTROLLER, _indicesSYSTEMCONTROLLER);
        final TableInfo _existingSYSTEMCONTROLLER = TableInfo.read(_db, "SYSTEMCONTROLLER");
        if (!_infoSYSTEMCONTROLLER.equals(_existingSYSTEMCONTROLLER)) {
            return new RoomOpenHelper.ValidationResult(false, "SYSTEMCONTROLLER(com.torleria.qianqian.data.bean.SystemController).\n"
                    + " Expected:\n" + _infoSYSTEMCONTROLLER + "\n"
                    + " Found:\n" + _existingSYSTEMCONTROLLER);
        }
        // Reached only when all three tables match, so the result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
