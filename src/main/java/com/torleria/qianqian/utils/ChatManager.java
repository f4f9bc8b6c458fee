/*
 * Holds the chat that is currently open, as three ids (msgTagId, startId, receiveId), in one
 * shared instance. saveNowChat records a chat and clear forgets it. isNeedPostEvent then tells
 * whether a message's ids match that chat, so callers can act only on messages that belong to it.
 */
package com.torleria.qianqian.utils;

public class ChatManager {
    public volatile static ChatManager chatManager;

    public String msgTagId;
    public String startId;
    public String receiveId;

    public static ChatManager getInstance() {
        if (chatManager == null) {
            // The second null check inside the lock, together with the volatile field, means only
            // one instance is created even when several threads race here.
            synchronized (ChatManager.class) {
                if (chatManager == null) {
                    chatManager = new ChatManager();
                }
            }
        }
        return chatManager;
    }

    public void clear() {
        this.msgTagId = null;
        this.startId = null;
        this.receiveId = null;
    }

    public String getMsgTagId() {
        return msgTagId;
    }

    public void setMsgTagId(String msgTagId) {
        this.msgTagId = msgTagId;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void saveNowChat(String msgTagId, String startId, String receiveId) {
        this.msgTagId = msgTagId;
        this.startId = startId;
        this.receiveId = receiveId;
    }

    /**
     * Returns true only when all three ids equal the saved ones. A null argument throws
     * NullPointerException, while null saved fields, as after clear, simply give false.
     */
    public Boolean isNeedPostEvent(String msgTagId, String startId, String receiveId) {
        if (!msgTagId.equals(this.msgTagId)) {
            return false;
        }
        if (!startId.equals(this.startId)) {
            return false;
        }
        if (!receiveId.equals(this.receiveId)) {
            return false;
        }
        return true;
    }
}
