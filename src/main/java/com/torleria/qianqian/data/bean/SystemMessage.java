/*
 * Holds one custom message's display data (name, portrait, content, image and icon), its sender
 * and receiver ids, and the id, smId, msg, chat, timeDeparture and msgIsNew values, all set and
 * read through plain accessors.
 */
package com.torleria.qianqian.data.bean;

public class SystemMessage {
    public String id;
    public String name; //显示在自定义消息中的人名
    public String portrait; //显示在自定义消息中的头像
    public String content; //聊天内容
    public String image; //图片url
    public String icon; //图标名称
    public String senderId; //发送者id
    public String receiveId; //接收者id
    /**
     * Starts at 0 as a boxed Integer, unlike the other fields, which start null; setMsgIsNew can
     * still replace it with null, and unboxing that null into an int throws NullPointerException.
     */
    public Integer msgIsNew = 0;
    /**
     * Kept as text, so no time parsing happens in this class.
     */
    public String timeDeparture;
    public String msg;
    /**
     * smId is a Long while id is a String, so the two identifiers cannot be compared directly
     * without a conversion.
     */
    public Long smId;
    public String chat;

    public String getChat() {
        return chat;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getMsgIsNew() {
        return msgIsNew;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getSenderId() {
        return senderId;
    }

    public Long getSmId() {
        return smId;
    }

    public String getTimeDeparture() {
        return timeDeparture;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Accepts null or any integer, replacing the initial 0.
     */
    public void setMsgIsNew(Integer msgIsNew) {
        this.msgIsNew = msgIsNew;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSmId(Long smId) {
        this.smId = smId;
    }

    public void setTimeDeparture(String timeDeparture) {
        this.timeDeparture = timeDeparture;
    }
}
