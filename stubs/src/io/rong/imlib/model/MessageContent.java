// Stand-in for Rong IM (io.rong IMLib 2.x): the content of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
}
