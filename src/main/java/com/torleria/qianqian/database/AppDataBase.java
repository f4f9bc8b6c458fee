/*
 * Builds the Room message database once per process, named QianQianMessageDB, and hands out its
 * chat DAO. getInstance uses double-checked locking on the volatile field, so only the first
 * caller's context is used.
 */
package com.torleria.qianqian.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.chat.dao.ChatDao;

public abstract class AppDataBase extends RoomDatabase {

    public static volatile AppDataBase instance;

    public abstract ChatDao getMessageDao();

    public static AppDataBase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    // Main-thread queries are allowed here; when the schema version changes
                    // without a migration, Room drops and rebuilds the tables, losing stored
                    // messages.
                    instance = Room.databaseBuilder(context,
                            AppDataBase.class, "QianQianMessageDB")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
