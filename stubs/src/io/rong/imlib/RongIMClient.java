// Stand-in for Rong IM (io.rong IMLib 2.x): an in-process messaging service with the members the app calls.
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

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** onSuccess(userId), or onTokenIncorrect for a token no one issued */
    public static void connect(String token, ConnectCallback callback) {
        String user;
        synchronized (tokens) {
            user = tokens.get(token);
        }
        if (user == null) {
            callback.onTokenIncorrect();
            return;
        }
        userId = user;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(user);
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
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
            callback.onError(id, ErrorCode.RC_NET_UNAVAILABLE);
        } else if (targetId == null) {
            callback.onError(id, ErrorCode.PARAMETER_ERROR);
        } else {
            callback.onSuccess(id);
        }
    }

    public void disconnect() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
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
        listener.onReceived(new Message(senderId, targetId, content, System.currentTimeMillis()), 0);
        return true;
    }

    /** What this client has sent, oldest first. */
    public static List<Message> sentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface SendMessageCallback {
        void onSuccess(Integer messageId);

        void onError(Integer messageId, ErrorCode errorCode);
    }

    public enum ErrorCode { RC_NET_UNAVAILABLE, PARAMETER_ERROR }
}
