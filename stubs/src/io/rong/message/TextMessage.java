// Stand-in for Rong IM (io.rong IMLib 2.x): a plain text message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    /** obtain(text) */
    public static TextMessage b(String text) {
        return new TextMessage(text);
    }

    /** getContent() */
    public String b() {
        return content;
    }
}
