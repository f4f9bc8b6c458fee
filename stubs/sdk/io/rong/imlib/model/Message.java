// Stand-in for RongCloud IMLib's Message: the envelope (conversation, target, sender, ids, times) of a MessageContent.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND,
        RECEIVE
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String uId;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The message id, direction and sender id can only be set here; RongCloud's Message also has
     * getters for them.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    @Override
    public String toString() {
        return "Message{conversationType=" + conversationType + ", targetId='" + targetId
                + "', messageId=" + messageId + ", direction=" + messageDirection
                + ", senderUserId='" + senderUserId + "', sentTime=" + sentTime
                + ", objectName='" + objectName + "', content=" + content + '}';
    }
}
