package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** Stand-in for RongCloud's UIConversation (io.rong.imkit.model.UIConversation): a conversation as a list row shows it. */
public class UIConversation {
    private Conversation conversation;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation uiConversation = new UIConversation();
        uiConversation.conversation = conversation;
        return uiConversation;
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }
}
