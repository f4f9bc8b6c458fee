/*
 * Carries one chat message as 29 String fields, built only from an Android Parcel whose strings
 * the constructor reads in a fixed order. After construction, any field can be read or replaced
 * through its getter and setter or directly, and toString renders every field into one line of
 * text.
 */
package com.torleria.qianqian.data.bean;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Java serialization writes all 29 String fields because none is marked transient, and restoring
 * an instance that way does not run the Parcel constructor.
 */
public class MessageStyle implements Serializable, Cloneable {
    public String id;//记录id
    public String senderId;//发送端id
    public String receiveId;//接收端id
    /**
     * Held as free text rather than as the MessageType enum, so any string can be stored here; the
     * values text, image and changWx named in the comment match constants in that enum.
     */
    public String msgType;//类型 text image changWx
    public String msgContent;//文本消息
    /**
     * Declared sixth but read last from the Parcel, after msgIsNew, so its declared position does
     * not match its position in the data.
     */
    public String msgImageSizeStr;
    public String msgImageUrl;//图片链接
    public String state;//发送状态
    public String msgTime;//时间
    public String msgId;//聊天的唯一id
    public String msgRst;
    public String msgTag;
    public String msgReceiverName;//聊天对象名称
    public String msgReceiverAvatar;//聊天对象头像URL
    public String msgTagSuperId;
    public String msgStartId;
    public String msgStartName;
    public String msgTagJiage;
    /**
     * A separate field from receiveId: msgReceiveId is read 18th from the Parcel and receiveId
     * third, and setting one never changes the other.
     */
    public String msgReceiveId;
    public String msgExt1;
    public String msg;
    public String chat;
    public String msgTageId;
    public String msgFirstTime;
    public String msgCanContinue;
    public String msgDidChatEnd;
    public String msgDidStarterReStart;
    public String msgSystem;
    /**
     * Read 28th, making it the last field before msgImageSizeStr in the Parcel order.
     */
    public String msgIsNew;

    /**
     * Reads 29 strings from src in sequence; Parcel data carries no field names, so each
     * readString takes whatever was written at that position. The writer must emit strings in
     * exactly this order, from id, senderId and receiveId through msgIsNew, then msgImageSizeStr.
     * One missing or extra string shifts every later field by one: for example, an extra string
     * written before state would land in state and push the real state into msgTime.
     */
    public MessageStyle(Parcel src) {
        // A null written into the Parcel comes back as null from readString, so any field may be
        // null after construction.
        id = src.readString();
        senderId = src.readString();
        receiveId = src.readString();
        msgType = src.readString();
        msgContent = src.readString();
        // The sixth read goes to msgImageUrl, not msgImageSizeStr, so from here through msgIsNew
        // each field is read one slot earlier than its declared position.
        msgImageUrl = src.readString();
        state = src.readString();
        msgTime = src.readString();
        msgId = src.readString();
        msgRst = src.readString();
        msgTag = src.readString();
        msgReceiverName = src.readString();
        msgReceiverAvatar = src.readString();
        msgTagSuperId = src.readString();
        msgStartId = src.readString();
        msgStartName = src.readString();
        msgTagJiage = src.readString();
        msgReceiveId = src.readString();
        msgExt1 = src.readString();
        msg = src.readString();
        chat = src.readString();
        msgTageId = src.readString();
        msgFirstTime = src.readString();
        msgCanContinue = src.readString();
        msgDidChatEnd = src.readString();
        msgDidStarterReStart = src.readString();
        msgSystem = src.readString();
        msgIsNew = src.readString();
        // Read last even though it is declared between msgContent and msgImageUrl; moving this
        // line would misalign it with the written data.
        msgImageSizeStr = src.readString();
    }

    /**
     * Getters return the stored reference as is, including null for any string the Parcel held as
     * null.
     */
    public String getChat() {
        return chat;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgCanContinue() {
        return msgCanContinue;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDidChatEnd() {
        return msgDidChatEnd;
    }

    public String getMsgDidStarterReStart() {
        return msgDidStarterReStart;
    }

    public String getMsgExt1() {
        return msgExt1;
    }

    public String getMsgFirstTime() {
        return msgFirstTime;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Returns the raw text; nothing in this class parses it into numbers.
     */
    public String getMsgImageSizeStr() {
        return msgImageSizeStr;
    }

    public String getMsgImageUrl() {
        return msgImageUrl;
    }

    public String getMsgIsNew() {
        return msgIsNew;
    }

    public String getMsgReceiveId() {
        return msgReceiveId;
    }

    public String getMsgReceiverAvatar() {
        return msgReceiverAvatar;
    }

    public String getMsgReceiverName() {
        return msgReceiverName;
    }

    public String getMsgRst() {
        return msgRst;
    }

    public String getMsgStartId() {
        return msgStartId;
    }

    public String getMsgStartName() {
        return msgStartName;
    }

    public String getMsgSystem() {
        return msgSystem;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public String getMsgTagJiage() {
        return msgTagJiage;
    }

    public String getMsgTagSuperId() {
        return msgTagSuperId;
    }

    public String getMsgTageId() {
        return msgTageId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getState() {
        return state;
    }

    /**
     * Each setter replaces one field and accepts null, which toString later prints as the word
     * null.
     */
    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgCanContinue(String msgCanContinue) {
        this.msgCanContinue = msgCanContinue;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgDidChatEnd(String msgDidChatEnd) {
        this.msgDidChatEnd = msgDidChatEnd;
    }

    public void setMsgDidStarterReStart(String msgDidStarterReStart) {
        this.msgDidStarterReStart = msgDidStarterReStart;
    }

    public void setMsgExt1(String msgExt1) {
        this.msgExt1 = msgExt1;
    }

    public void setMsgFirstTime(String msgFirstTime) {
        this.msgFirstTime = msgFirstTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgImageSizeStr(String msgImageSizeStr) {
        this.msgImageSizeStr = msgImageSizeStr;
    }

    public void setMsgImageUrl(String msgImageUrl) {
        this.msgImageUrl = msgImageUrl;
    }

    public void setMsgIsNew(String msgIsNew) {
        this.msgIsNew = msgIsNew;
    }

    public void setMsgReceiveId(String msgReceiveId) {
        this.msgReceiveId = msgReceiveId;
    }

    public void setMsgReceiverAvatar(String msgReceiverAvatar) {
        this.msgReceiverAvatar = msgReceiverAvatar;
    }

    public void setMsgReceiverName(String msgReceiverName) {
        this.msgReceiverName = msgReceiverName;
    }

    public void setMsgRst(String msgRst) {
        this.msgRst = msgRst;
    }

    public void setMsgStartId(String msgStartId) {
        this.msgStartId = msgStartId;
    }

    public void setMsgStartName(String msgStartName) {
        this.msgStartName = msgStartName;
    }

    public void setMsgSystem(String msgSystem) {
        this.msgSystem = msgSystem;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }

    public void setMsgTagJiage(String msgTagJiage) {
        this.msgTagJiage = msgTagJiage;
    }

    public void setMsgTagSuperId(String msgTagSuperId) {
        this.msgTagSuperId = msgTagSuperId;
    }

    public void setMsgTageId(String msgTageId) {
        this.msgTageId = msgTageId;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Builds one line with the fields in the same order the constructor reads them, wrapping
        // each value in single quotes except msgImageSizeStr, which comes last and unquoted. For
        // example, id "7" and msgType "text" give MessageStyle{id='7', senderId='...',
        // receiveId='...', msgType='text', ...}. A null field appears as 'null' because
        // StringBuilder.append writes the word null for a null String.
        return new StringBuilder().append("MessageStyle{")
                .append("id='").append(id).append('\'')
                .append(", senderId='").append(senderId).append('\'')
                .append(", receiveId='").append(receiveId).append('\'')
                .append(", msgType='").append(msgType).append('\'')
                .append(", msgContent='").append(msgContent).append('\'')
                .append(", msgImageUrl='").append(msgImageUrl).append('\'')
                .append(", state='").append(state).append('\'')
                .append(", msgTime='").append(msgTime).append('\'')
                .append(", msgId='").append(msgId).append('\'')
                .append(", msgRst='").append(msgRst).append('\'')
                .append(", msgTag='").append(msgTag).append('\'')
                .append(", msgReceiverName='").append(msgReceiverName).append('\'')
                .append(", msgReceiverAvatar='").append(msgReceiverAvatar).append('\'')
                .append(", msgTagSuperId='").append(msgTagSuperId).append('\'')
                .append(", msgStartId='").append(msgStartId).append('\'')
                .append(", msgStartName='").append(msgStartName).append('\'')
                .append(", msgTagJiage='").append(msgTagJiage).append('\'')
                .append(", msgReceiveId='").append(msgReceiveId).append('\'')
                .append(", msgExt1='").append(msgExt1).append('\'')
                .append(", msg='").append(msg).append('\'')
                .append(", chat='").append(chat).append('\'')
                .append(", msgTageId='").append(msgTageId).append('\'')
                .append(", msgFirstTime='").append(msgFirstTime).append('\'')
                .append(", msgCanContinue='").append(msgCanContinue).append('\'')
                .append(", msgDidChatEnd='").append(msgDidChatEnd).append('\'')
                .append(", msgDidStarterReStart='").append(msgDidStarterReStart).append('\'')
                .append(", msgSystem='").append(msgSystem).append('\'')
                .append(", msgIsNew='").append(msgIsNew).append('\'')
                .append(", msgImageSizeStr=").append(msgImageSizeStr)
                .append('}').toString();
    }
}
