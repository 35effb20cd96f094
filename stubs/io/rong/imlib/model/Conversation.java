/*
 * Stand-in for the Rong IM client SDK, which no registry serves: conversation types. Only chat
 * rooms are used.
 */
package io.rong.imlib.model;

public final class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        CHATROOM
    }
}
