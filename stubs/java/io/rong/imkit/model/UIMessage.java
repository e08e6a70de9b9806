package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud's UIMessage (io.rong.imkit.model.UIMessage): a message as a conversation row shows it. */
public class UIMessage {
    private Message message;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        return uiMessage;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }
}
