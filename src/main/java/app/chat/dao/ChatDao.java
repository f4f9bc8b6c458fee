package app.chat.dao;

/**
 * What AppDataBase.getMessageDao() returns; the one implementation is
 * app.main.core.dao.MessageDaoImpl.
 */
public abstract class ChatDao extends MessageDao {
}
