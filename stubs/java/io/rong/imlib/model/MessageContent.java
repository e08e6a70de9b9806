package io.rong.imlib.model;

/** Stand-in for RongCloud's MessageContent (io.rong.imlib.model.MessageContent): the body of a message.
 *  A message type encodes itself to bytes and is rebuilt from them by its (byte[]) constructor. */
public abstract class MessageContent {
    /**
     * The library's version is also Parcelable.
     */
    public abstract byte[] encode();
}
