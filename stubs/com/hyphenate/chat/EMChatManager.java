/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager (not served by any registry): one-to-one conversations
 * kept in this process. A sent message lands in the sender's conversation with the receiver and, unread, in the
 * receiver's conversation with the sender.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** owner → (peer → conversation). */
    private final Map<String, Map<String, EMConversation>> byOwner = new HashMap<>();

    /** Conversations are kept in memory from the start, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversation with that user, made when there is none yet (null when signed out). */
    public synchronized EMConversation getConversation(String username) {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? null : conversation(me, username);
    }

    /** The signed-in user's conversations by peer. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> all = new LinkedHashMap<>();
        if (me != null && byOwner.containsKey(me)) all.putAll(byOwner.get(me));
        return all;
    }

    /** Sends a message from its sender (the user signed in when it was made); nothing happens when signed out. */
    public synchronized void sendMessage(EMMessage message) {
        if (message.getFrom() == null || message.getTo() == null) return;
        conversation(message.getFrom(), message.getTo()).add(message, false);
        if (!message.getTo().equals(message.getFrom())) {
            conversation(message.getTo(), message.getFrom()).add(message, true);
        }
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> mine = byOwner.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            byOwner.put(owner, mine);
        }
        EMConversation c = mine.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            mine.put(peer, c);
        }
        return c;
    }
}
