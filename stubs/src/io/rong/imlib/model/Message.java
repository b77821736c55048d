// Stand-in for Rong IM (io.rong IMLib 2.x): a message as the receive listener sees it.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;
    private final String targetId;
    private final MessageContent content;
    private final long sentTime;

    public Message(String senderUserId, String targetId, MessageContent content, long sentTime) {
        this.senderUserId = senderUserId;
        this.targetId = targetId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }
}
