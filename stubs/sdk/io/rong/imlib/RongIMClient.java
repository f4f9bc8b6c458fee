// Stand-in for RongCloud IMLib's RongIMClient: an in-process IM service (token rc_<userId>_<hex>) over a process-wide message store.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Pattern TOKEN = Pattern.compile("rc_(.+)_([0-9a-fA-F]+)");
    private static final Object LOCK = new Object();

    private static OnReceiveMessageListener receiveListener;
    private static String currentUserId;
    private static int lastMessageId;
    // What the IM server holds: every sent message, and those waiting for their receiver to connect.
    private static final List<Message> store = new ArrayList<>();
    private static final Map<String, List<Message>> pending = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // A new app process starts unconnected; the store (the server's side) is kept.
    public static void init(Context context, String appKey) {
        synchronized (LOCK) {
            currentUserId = null;
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        synchronized (LOCK) {
            messageTypes.put(tag.value(), messageContentClass);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        synchronized (LOCK) {
            receiveListener = listener;
        }
    }

    /**
     * The user id is read from the token, which this pattern alone checks, unlike RongCloud, whose
     * connect checks the token with its server.
     */
    public static void connect(String token, final ConnectCallback callback) {
        Matcher matcher = token == null ? null : TOKEN.matcher(token);
        if (matcher == null || !matcher.matches()) {
            post(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        final String userId = matcher.group(1);
        List<Message> queued;
        synchronized (LOCK) {
            currentUserId = userId;
            queued = pending.remove(userId);
        }
        post(() -> {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
        });
        if (queued != null) {
            for (int i = 0; i < queued.size(); i++) {
                deliver(queued.get(i), queued.size() - 1 - i);
            }
        }
    }

    // The user id of the open connection, or null.
    public String getCurrentUserId() {
        synchronized (LOCK) {
            return currentUserId;
        }
    }

    /**
     * Only clears the user id; RongCloud's logout also disconnects from its server.
     */
    public void logout() {
        synchronized (LOCK) {
            currentUserId = null;
        }
    }

    /**
     * The message reaches its receiver inside this process, not over a network as in RongCloud.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        MessageContent content = message.getContent();
        if (content == null || message.getTargetId() == null || message.getConversationType() == null) {
            post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        String senderId;
        synchronized (LOCK) {
            senderId = currentUserId;
            message.setMessageId(++lastMessageId);
            message.setSenderUserId(senderId);
            message.setSentTime(System.currentTimeMillis());
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setObjectName(objectNameOf(content.getClass()));
            message.setUId(UUID.randomUUID().toString());
            store.add(message);
        }
        post(() -> callback.onAttached(message));
        if (senderId == null) {
            post(() -> callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        post(() -> callback.onSuccess(message));

        // The receiver gets its own copy, rebuilt from the encoded bytes as it would be off the wire.
        Message received = new Message();
        received.setConversationType(message.getConversationType());
        received.setTargetId(senderId);
        received.setSenderUserId(senderId);
        received.setSentTime(message.getSentTime());
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setObjectName(message.getObjectName());
        received.setUId(message.getUId());
        received.setContent(decode(message.getObjectName(), content));
        String receiverId = message.getTargetId();
        synchronized (LOCK) {
            if (!receiverId.equals(currentUserId)) {
                List<Message> queue = pending.get(receiverId);
                if (queue == null) {
                    queue = new ArrayList<>();
                    pending.put(receiverId, queue);
                }
                queue.add(received);
                return;
            }
        }
        deliver(received, 0);
    }

    private static void deliver(final Message message, final int left) {
        post(() -> {
            OnReceiveMessageListener listener;
            synchronized (LOCK) {
                message.setMessageId(++lastMessageId);
                listener = receiveListener;
            }
            if (listener != null) {
                listener.onReceived(message, left);
            }
        });
    }

    private static MessageContent decode(String objectName, MessageContent content) {
        Class<? extends MessageContent> type;
        synchronized (LOCK) {
            type = messageTypes.get(objectName);
        }
        if (type == null) {
            type = content.getClass();
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + objectName, e);
        }
    }

    private static String objectNameOf(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : type.getName();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    /**
     * Only two codes; RongCloud's enum has many more.
     */
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "Socket does not exist"),
        PARAMETER_ERROR(33003, "the parameter is error.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }
}
