// Stand-in for Rong IM (io.rong IMLib 2.x): conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE }
}
