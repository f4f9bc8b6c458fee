// Stand-in for RongCloud IMLib's Conversation (its ConversationType).
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only PRIVATE; RongCloud's enum also has GROUP, CHATROOM, SYSTEM and others.
     */
    public enum ConversationType {
        PRIVATE(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
