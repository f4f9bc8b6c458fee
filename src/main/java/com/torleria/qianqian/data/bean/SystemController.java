/*
 * Holds a msgId plus nine int settings, one per action named in the field comments, each read and
 * written on its own with no link between them.
 */
package com.torleria.qianqian.data.bean;

public class SystemController {
    /**
     * The only non-int field; it starts null, and no code here ties it to the settings.
     */
    public String msgId;
    /**
     * 是否可以发消息
     */
    public int canSend = 0;
    /**
     * 是否可以交换微信
     */
    public int exchangeWX = 0;
    /**
     * 是否可以结束对话
     */
    public int endChat = 0;
    /**
     * 是否可以拉黑对方
     */
    public int shield = 0;
    /**
     * 是否可以领取红包
     */
    public int receiveHb = 0;
    /**
     * 是否可以处理微信请求
     */
    public int dealWx = 0;
    /**
     * 是否可以再次开启聊天
     */
    public int recoverChat = 0;

    /**
     * 是否可以发红包
     */
    public int reward = 0;
    /**
     * 是否可以评论
     */
    public int isComment = 0;

    /**
     * Every setting starts at 0, which is also Java's default for an int field, so the explicit
     * initializers do not change the starting state.
     */
    public int getCanSend() {
        return canSend;
    }

    public int getDealWx() {
        return dealWx;
    }

    public int getEndChat() {
        return endChat;
    }

    public int getExchangeWX() {
        return exchangeWX;
    }

    public int getIsComment() {
        return isComment;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getReceiveHb() {
        return receiveHb;
    }

    public int getRecoverChat() {
        return recoverChat;
    }

    public int getReward() {
        return reward;
    }

    public int getShield() {
        return shield;
    }

    /**
     * Setters accept any int, so values such as 2 or -1 are stored unchanged, and code that reads
     * these fields must decide how to treat them.
     */
    public void setCanSend(int canSend) {
        this.canSend = canSend;
    }

    public void setDealWx(int dealWx) {
        this.dealWx = dealWx;
    }

    public void setEndChat(int endChat) {
        this.endChat = endChat;
    }

    public void setExchangeWX(int exchangeWX) {
        this.exchangeWX = exchangeWX;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReceiveHb(int receiveHb) {
        this.receiveHb = receiveHb;
    }

    public void setRecoverChat(int recoverChat) {
        this.recoverChat = recoverChat;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }
}
