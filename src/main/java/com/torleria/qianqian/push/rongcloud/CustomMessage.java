/*
 * Defines a custom Rong IM message whose content is a flat set of string fields, carried in three
 * forms. encode() writes them as a UTF-8 JSON object, the byte[] constructor reads that JSON back,
 * and writeToParcel() with the Parcel constructor and CREATOR moves them through a Parcel. The
 * three paths must stay in step: a field added to one but not the others is dropped on that path.
 * The id field travels on none of them and lives only in the local instance.
 */
package com.torleria.qianqian.push.rongcloud;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.text.StringHelper;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value string is the type name on the wire: a peer must register a class under the same name
 * to decode these payloads, so renaming it breaks exchange with existing clients.
 */
@MessageTag(value = "CustomMessage", flag = 3)
public class CustomMessage extends MessageContent implements Cloneable {

    /**
     * Rebuilds instances from a Parcel by delegating to the Parcel constructor, which reads fields
     * in the exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator<CustomMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public CustomMessage createFromParcel(Parcel source) {
            return new CustomMessage(source);
        }

        @Override
        public CustomMessage[] newArray(int size) {
            return new CustomMessage[size];
        }
    };

    /**
     * Local-only identifier: encode(), the JSON constructor and the parcel methods all skip it, so
     * it is null after any decode or unparcelling; only setId, getId and toString touch it.
     */
    public Long id;

    //发送者
    public String senderId;

    //接收者
    public String receiveId;

    //消息RST
    public String msgRst;

    /*发消息人信息******************************************************************************************/
    //触发者人ID
    public String msgStartId;
    //触发者人名称
    public String msgStartName;
    //触发者人头像
    public String msgStartAvatar;

    /*收消息人信息******************************************************************************************/
    //接受者Id
    public String msgReceiveId;
    //接受者名称
    public String msgReceiverName;
    //接受者头像
    public String msgReceiverAvatar;



    //消息类型
    public String msgType;
    //消息时间
    public String msgTime;
    //消息内容
    public String msgContent;
    //消息ID
    public String msgId;

    //消息标签
    public String msgTag;

    //标签ID
    public String msgTageId;
    //标签所属超级ID
    public String msgTagSuperId;
    //标签价格
    public String msgTagJiage;

    //消息 首个消息是否发给 重打开者
    public String msgDidStarterReStart;

    //系统标记
    public String msgSystem;

    //首次消息时间
    public String msgFirstTime;

    //消息是否为新，默认 "0"
    public String msgIsNew = "0";


    //商品图片地址
    public String msgGoodsImageUrl;
    //商品价格
    public String msgGoodsPrice;
    //商品名称
    public String msgGoodsName;
    //商品id
    public String msgGoodsId;

    /**
     * Empty instance with every field null except msgIsNew, which starts as "0"; used by obtain()
     * and filled through setters or the public fields before encode().
     */
    public CustomMessage() {}

    /**
     * Decodes the payload produced by encode(): the bytes are read as UTF-8, and each JSON key
     * that exactly matches a field name overwrites that field. Absent keys leave the field at its
     * initial value, so a payload without msgIsNew keeps "0".
     */
    public CustomMessage(byte[] data) {

        String jsonStr = null;

        try {
            // UTF-8 is a charset every Java platform must support, so the catch below does not
            // fire in practice and jsonStr is set.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {

            // Only this constructor call can throw JSONException here, since has() and optString()
            // do not; malformed JSON therefore leaves every field at its initial value rather than
            // half filled.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // has() guards each read so that missing keys keep their defaults instead of becoming
            // the empty string optString returns for an absent key. Non-string values come back as
            // text, e.g. a JSON number 15 gives "15".
            if (jsonObj.has("senderId"))
                senderId = jsonObj.optString("senderId");

            if (jsonObj.has("receiveId"))
                receiveId = jsonObj.optString("receiveId");

            if (jsonObj.has("msgStartId"))
                msgStartId = jsonObj.optString("msgStartId");

            if (jsonObj.has("msgStartName"))
                msgStartName = jsonObj.optString("msgStartName");

            if (jsonObj.has("msgStartAvatar"))
                msgStartAvatar = jsonObj.optString("msgStartAvatar");

            if (jsonObj.has("msgReceiveId"))
                msgReceiveId = jsonObj.optString("msgReceiveId");

            if (jsonObj.has("msgReceiverName"))
                msgReceiverName = jsonObj.optString("msgReceiverName");

            if (jsonObj.has("msgReceiverAvatar"))
                msgReceiverAvatar = jsonObj.optString("msgReceiverAvatar");

            if (jsonObj.has("msgType"))
                msgType = jsonObj.optString("msgType");

            if (jsonObj.has("msgTime"))
                msgTime = jsonObj.optString("msgTime");

            if (jsonObj.has("msgContent"))
                msgContent = jsonObj.optString("msgContent");

            if (jsonObj.has("msgId"))
                msgId = jsonObj.optString("msgId");

            if (jsonObj.has("msgRst"))
                msgRst = jsonObj.optString("msgRst");

            if (jsonObj.has("msgTag"))
                msgTag = jsonObj.optString("msgTag");

            // The key is spelled msgTageId, matching the field and encode(); a sender using
            // another spelling leaves this field null.
            if (jsonObj.has("msgTageId"))
                msgTageId = jsonObj.optString("msgTageId");

            if (jsonObj.has("msgTagSuperId"))
                msgTagSuperId = jsonObj.optString("msgTagSuperId");

            if (jsonObj.has("msgTagJiage"))
                msgTagJiage = jsonObj.optString("msgTagJiage");

            if (jsonObj.has("msgDidStarterReStart"))
                msgDidStarterReStart = jsonObj.optString("msgDidStarterReStart");

            if (jsonObj.has("msgSystem"))
                msgSystem = jsonObj.optString("msgSystem");

            if (jsonObj.has("msgFirstTime"))
                msgFirstTime = jsonObj.optString("msgFirstTime");

            if (jsonObj.has("msgIsNew"))
                msgIsNew = jsonObj.optString("msgIsNew");

            if (jsonObj.has("msgGoodsImageUrl"))
                msgGoodsImageUrl = jsonObj.optString("msgGoodsImageUrl");

            if (jsonObj.has("msgGoodsPrice"))
                msgGoodsPrice = jsonObj.optString("msgGoodsPrice");

            if (jsonObj.has("msgGoodsName"))
                msgGoodsName = jsonObj.optString("msgGoodsName");

            if (jsonObj.has("msgGoodsId"))
                msgGoodsId = jsonObj.optString("msgGoodsId");

        } catch (JSONException e) {
            // The parse failure is handed to StringHelper.logRongError with the class name as
            // context; the object is still constructed, holding its defaults.
            StringHelper.logRongError(e, StringHelper.newBuilder("JSONException"),
                    "CustomMessage");
        }
    }

    /**
     * Returns a new empty instance on every call; nothing is pooled or reused.
     */
    public static CustomMessage obtain() {
        return new CustomMessage();
    }

    /**
     * Shallow copy through super.clone(): the copy shares the same String references, which is
     * harmless because strings are immutable. If super.clone() throws, the stack trace is printed
     * and null is returned instead of the exception propagating.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomMessage messageClone = null;
        try {
            messageClone = (CustomMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return messageClone;
    }

    /**
     * Serializes the content into UTF-8 JSON bytes, the form the byte[] constructor reads back.
     * Null fields are left out, so the decoder's has() checks keep their defaults on the other
     * side.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // user and mentionedInfo come from the MessageContent base class, and each getter is
            // called twice, once for the null test and once for the value; the byte[] constructor
            // here does not read these two keys back.
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            // Each key must equal the name the byte[] constructor looks up; changing one side
            // alone makes that field vanish on decode.
            if (senderId != null) jsonObj.putOpt("senderId", senderId);
            if (receiveId != null) jsonObj.putOpt("receiveId", receiveId);
            if (msgStartId != null) jsonObj.putOpt("msgStartId", msgStartId);
            if (msgStartName != null) jsonObj.putOpt("msgStartName", msgStartName);
            if (msgStartAvatar != null) jsonObj.putOpt("msgStartAvatar", msgStartAvatar);
            if (msgReceiveId != null) jsonObj.putOpt("msgReceiveId", msgReceiveId);
            if (msgReceiverName != null) jsonObj.putOpt("msgReceiverName", msgReceiverName);
            if (msgReceiverAvatar != null) jsonObj.putOpt("msgReceiverAvatar", msgReceiverAvatar);

            if (msgType != null) jsonObj.putOpt("msgType", msgType);
            if (msgTime != null) jsonObj.putOpt("msgTime", msgTime);
            if (msgContent != null) jsonObj.putOpt("msgContent", msgContent);
            if (msgId != null) jsonObj.putOpt("msgId", msgId);
            if (msgRst != null) jsonObj.putOpt("msgRst", msgRst);
            if (msgTag != null) jsonObj.putOpt("msgTag", msgTag);
            if (msgTageId != null) jsonObj.putOpt("msgTageId", msgTageId);
            if (msgTagSuperId != null) jsonObj.putOpt("msgTagSuperId", msgTagSuperId);
            if (msgTagJiage != null) jsonObj.putOpt("msgTagJiage", msgTagJiage);
            if (msgDidStarterReStart != null)
                jsonObj.putOpt("msgDidStarterReStart", msgDidStarterReStart);
            if (msgSystem != null) jsonObj.putOpt("msgSystem", msgSystem);
            if (msgFirstTime != null) jsonObj.putOpt("msgFirstTime", msgFirstTime);
            if (msgIsNew != null) jsonObj.putOpt("msgIsNew", msgIsNew);

            if (msgGoodsImageUrl != null) jsonObj.putOpt("msgGoodsImageUrl", msgGoodsImageUrl);
            if (msgGoodsPrice != null) jsonObj.putOpt("msgGoodsPrice", msgGoodsPrice);
            if (msgGoodsName != null) jsonObj.putOpt("msgGoodsName", msgGoodsName);
            if (msgGoodsId != null) jsonObj.putOpt("msgGoodsId", msgGoodsId);


        } catch (JSONException e) {
            // On a JSONException the keys already put stay in jsonObj and encoding goes on, so the
            // output may hold only part of the fields.
            StringHelper.logRongError(e, StringHelper.newBuilder("JSONException "), "TAGTAG");
        }

        try {
            // UnsupportedEncodingException cannot occur for UTF-8, so the null return below is not
            // reached in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("TAGTAG", "UnsupportedEncodingException ", e);
        }

        return null;
    }

    /**
     * Plain accessors with no validation or copying; the fields are also public, so direct writes
     * bypass these setters with the same effect.
     */
    public Long getId() {
        return id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDidStarterReStart() {
        return msgDidStarterReStart;
    }

    public String getMsgFirstTime() {
        return msgFirstTime;
    }

    public String getMsgGoodsId() {
        return msgGoodsId;
    }

    public String getMsgGoodsImageUrl() {
        return msgGoodsImageUrl;
    }

    public String getMsgGoodsName() {
        return msgGoodsName;
    }

    public String getMsgGoodsPrice() {
        return msgGoodsPrice;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Can return null after unparcelling when null was written, despite the "0" initial value.
     */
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

    public String getMsgStartAvatar() {
        return msgStartAvatar;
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

    /**
     * Sets the local-only id; encode() and writeToParcel do not carry it, so the value does not
     * reach peers or other processes.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgDidStarterReStart(String msgDidStarterReStart) {
        this.msgDidStarterReStart = msgDidStarterReStart;
    }

    public void setMsgFirstTime(String msgFirstTime) {
        this.msgFirstTime = msgFirstTime;
    }

    public void setMsgGoodsId(String msgGoodsId) {
        this.msgGoodsId = msgGoodsId;
    }

    public void setMsgGoodsImageUrl(String msgGoodsImageUrl) {
        this.msgGoodsImageUrl = msgGoodsImageUrl;
    }

    public void setMsgGoodsName(String msgGoodsName) {
        this.msgGoodsName = msgGoodsName;
    }

    public void setMsgGoodsPrice(String msgGoodsPrice) {
        this.msgGoodsPrice = msgGoodsPrice;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public void setMsgStartAvatar(String msgStartAvatar) {
        this.msgStartAvatar = msgStartAvatar;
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

    /**
     * Builds a debug string that starts with id and then lists every other field. Each
     * StringHelper call receives a field value, the quote character and the label of the field
     * that follows, so reordering fields means moving both the value and the next label argument.
     * The final appendChars closes with a quote and a brace.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = StringHelper.newBuilder
                ("CustomMessage{id=")

                .append(id);
        stringBuilder.append(", senderId='");
        StringHelper.appendCharAndString(stringBuilder, senderId, '\'',
                ", receiveId='");
        StringHelper.appendCharAndString(stringBuilder, receiveId, '\'',
                ", msgStartId='");
        StringHelper.appendCharAndString(stringBuilder, msgStartId, '\'',
                ", msgStartName='");
        StringHelper.appendCharAndString(stringBuilder, msgStartName, '\'',
                ", msgStartAvatar='");
        StringHelper.appendCharAndString(stringBuilder, msgStartAvatar, '\'',
                ", msgReceiveId='");
        StringHelper.appendCharAndString(stringBuilder, msgReceiveId, '\'',
                ", msgReceiverName='");
        StringHelper.appendCharAndString(stringBuilder, msgReceiverName, '\'',
                ", msgReceiverAvatar='");
        StringHelper.appendCharAndString(stringBuilder, msgReceiverAvatar, '\'',
                ", msgType='");
        StringHelper.appendCharAndString(stringBuilder, msgType, '\'',
                ", msgTime='");
        StringHelper.appendCharAndString(stringBuilder, msgTime, '\'',
                ", msgContent='");
        StringHelper.appendCharAndString(stringBuilder, msgContent, '\'',
                ", msgId='");
        StringHelper.appendCharAndString(stringBuilder, msgId, '\'',
                ", msgRst='");
        StringHelper.appendCharAndString(stringBuilder, msgRst, '\'',
                ", msgTag='");
        StringHelper.appendCharAndString(stringBuilder, msgTag, '\'',
                ", msgTageId='");
        StringHelper.appendCharAndString(stringBuilder, msgTageId, '\'',
                ", msgTagSuperId='");
        StringHelper.appendCharAndString(stringBuilder, msgTagSuperId, '\'',
                ", msgTagJiage='");
        StringHelper.appendCharAndString(stringBuilder, msgTagJiage, '\'',
                ", msgDidStarterReStart='");
        StringHelper.appendCharAndString(stringBuilder, msgDidStarterReStart, '\'',
                ", msgSystem='");
        StringHelper.appendCharAndString(stringBuilder, msgSystem, '\'',
                ", msgFirstTime='");
        StringHelper.appendCharAndString(stringBuilder, msgFirstTime, '\'',
                ", msgIsNew='");
        StringHelper.appendCharAndString(stringBuilder, msgIsNew, '\'',
                ", msgGoodsImageUrl='");
        StringHelper.appendCharAndString(stringBuilder, msgGoodsImageUrl, '\'',
                ", msgGoodsPrice='");
        StringHelper.appendCharAndString(stringBuilder, msgGoodsPrice, '\'',
                ", msgGoodsName='");
        StringHelper.appendCharAndString(stringBuilder, msgGoodsName, '\'',
                ", msgGoodsId='");
        return StringHelper.appendChars(stringBuilder, msgGoodsId, '\'', '}');
    }

    /**
     * No file descriptors are written to the parcel, so the flags value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 strings in a fixed order; the Parcel constructor must read them in the same order
     * because a Parcel has no field names. id, user info and mention info are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderId);
        dest.writeString(this.receiveId);
        dest.writeString(this.msgStartId);
        dest.writeString(this.msgStartName);
        dest.writeString(this.msgStartAvatar);
        dest.writeString(this.msgReceiveId);
        dest.writeString(this.msgReceiverName);
        dest.writeString(this.msgReceiverAvatar);
        dest.writeString(this.msgType);
        dest.writeString(this.msgTime);
        dest.writeString(this.msgContent);
        dest.writeString(this.msgId);
        dest.writeString(this.msgRst);
        dest.writeString(this.msgTag);
        dest.writeString(this.msgTageId);
        dest.writeString(this.msgTagSuperId);
        dest.writeString(this.msgTagJiage);
        dest.writeString(this.msgDidStarterReStart);
        dest.writeString(this.msgSystem);
        dest.writeString(this.msgFirstTime);
        dest.writeString(this.msgIsNew);
        dest.writeString(this.msgGoodsImageUrl);
        dest.writeString(this.msgGoodsPrice);
        dest.writeString(this.msgGoodsName);
        dest.writeString(this.msgGoodsId);
    }

    /**
     * Reads fields in the order writeToParcel writes them; a mismatch would shift every later
     * value into the wrong field. msgIsNew is overwritten even when null was written, so its "0"
     * initial value does not survive.
     */
    public CustomMessage(Parcel in) {
        this.senderId = in.readString();
        this.receiveId = in.readString();
        this.msgStartId = in.readString();
        this.msgStartName = in.readString();
        this.msgStartAvatar = in.readString();
        this.msgReceiveId = in.readString();
        this.msgReceiverName = in.readString();
        this.msgReceiverAvatar = in.readString();
        this.msgType = in.readString();
        this.msgTime = in.readString();
        this.msgContent = in.readString();
        this.msgId = in.readString();
        this.msgRst = in.readString();
        this.msgTag = in.readString();
        this.msgTageId = in.readString();
        this.msgTagSuperId = in.readString();
        this.msgTagJiage = in.readString();
        this.msgDidStarterReStart = in.readString();
        this.msgSystem = in.readString();
        this.msgFirstTime = in.readString();
        this.msgIsNew = in.readString();
        this.msgGoodsImageUrl = in.readString();
        this.msgGoodsPrice = in.readString();
        this.msgGoodsName = in.readString();
        this.msgGoodsId = in.readString();
    }

    //消息类型枚举
    public enum CustomMessageType
    {
        text,
        image,
        changWx,
        changRefuse,
        changAgree,
        blacklist,
        byebye,
        receivedHb,
        sendHb,
        reward, goods
    }

}
