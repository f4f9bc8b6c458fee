package com.torleria.qianqian.database;

import app.chat.dao.ChatDao;
import app.client.core.dao.MessageDao_Impl;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile so the unlocked first check sees a fully built DAO. It is created at most once per
     * database, under the lock on this.
     */
    public volatile ChatDao _messageDao;

    @Override
    public ChatDao getMessageDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized(this) {
                if(_messageDao == null) {
                    _messageDao = new MessageDao_Impl(this);
                }
                return _messageDao;
            }
        }
    }
}
