// Stand-in for Rong IM (io.rong IMLib 2.x): an in-process messaging service with the members the app calls, under the names it calls them.
package io.rong.imlib;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One client per process. The server side lives here too: {@link #issueToken} is what a token
 * service calls, {@link #deliver} is another user (the teacher) sending to a user, and
 * {@link #sentMessages} is what this client has sent.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<Message> sent = new ArrayList<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static String userId;
    private static int nextMessageId = 1;

    /** getInstance() */
    public static RongIMClient a() {
        return instance;
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** setOnReceiveMessageListener */
    public static void a(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** setConnectionStatusListener */
    public static void a(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** connect(token, callback): onSuccess(userId), or onTokenIncorrect for a token no one issued */
    public static void a(String token, ConnectCallback callback) {
        String user;
        synchronized (tokens) {
            user = tokens.get(token);
        }
        if (user == null) {
            callback.a();
            return;
        }
        userId = user;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.a(user);
    }

    /** sendMessage(type, targetId, content, pushContent, pushData, callback, resultCallback) */
    public void a(ConversationType type, String targetId, MessageContent content, String pushContent,
                  String pushData, SendMessageCallback callback, Object resultCallback) {
        int id;
        synchronized (sent) {
            id = nextMessageId++;
            if (userId != null && targetId != null) {
                sent.add(new Message(userId, targetId, content, System.currentTimeMillis()));
            }
        }
        if (callback == null) {
            return;
        }
        if (userId == null) {
            callback.a(id, ErrorCode.RC_NET_UNAVAILABLE);
        } else if (targetId == null) {
            callback.a(id, ErrorCode.PARAMETER_ERROR);
        } else {
            callback.a(id);
        }
    }

    /** disconnect() */
    public void c() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** logout() */
    public void d() {
        c();
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.a(status);
        }
    }

    /** The token service: a token with which userId can connect. */
    public static String issueToken(String userId) {
        String token = Integer.toHexString(userId.hashCode()) + "-" + Long.toHexString(System.nanoTime());
        synchronized (tokens) {
            tokens.put(token, userId);
        }
        return token;
    }

    /** A user sends text to targetId; it reaches this client if targetId is the user connected here. */
    public static boolean deliver(String senderId, String targetId, MessageContent content) {
        OnReceiveMessageListener listener = receiveListener;
        if (userId == null || !userId.equals(targetId) || listener == null) {
            return false;
        }
        listener.a(new Message(senderId, targetId, content, System.currentTimeMillis()), 0);
        return true;
    }

    /** What this client has sent, oldest first. */
    public static List<Message> sentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public interface ConnectCallback {
        /** onSuccess(userId) */
        void a(String userId);

        /** onError */
        void a(ErrorCode errorCode);

        /** onTokenIncorrect */
        void a();
    }

    public interface ConnectionStatusListener {
        /** onChanged */
        void a(ConnectionStatus status);

        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE }
    }

    public interface OnReceiveMessageListener {
        /** onReceived(message, left) */
        boolean a(Message message, int left);
    }

    public interface SendMessageCallback {
        /** onSuccess(messageId) */
        void a(Integer messageId);

        /** onError(messageId, errorCode) */
        void a(Integer messageId, ErrorCode errorCode);
    }

    public enum ErrorCode { RC_NET_UNAVAILABLE, PARAMETER_ERROR }
}
