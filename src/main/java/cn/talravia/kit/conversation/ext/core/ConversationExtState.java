/*
 * Process-wide cache that gives each conversation one mutable extras map, created on first request
 * and never removed.
 */
package cn.talravia.kit.conversation.ext.core;

import cn.wildfirechat.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * What the input functions keep for one conversation while the app runs (e.g. ImportantFunc's
 * is_important flag), shared by every opening of that chat.
 */
public class ConversationExtState {
    /**
     * Lookups depend on Conversation's equals and hashCode. Only of() is synchronized; extras has
     * no locking of its own.
     */
    private static final Map<Conversation, ConversationExtState> STATES = new HashMap<>();

    public final Map<String, Object> extras = new HashMap<>();

    public static synchronized ConversationExtState of(Conversation conversation) {
        return STATES.computeIfAbsent(conversation, c -> new ConversationExtState());
    }
}
