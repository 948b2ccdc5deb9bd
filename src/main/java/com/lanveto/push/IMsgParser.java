package com.lanveto.push;

/**
 * Reads a channel's message body into the message's fields.
 */
public interface IMsgParser {

    /**
     * @return false when the body is not a message
     */
    boolean parse(IMessage msg);
}
