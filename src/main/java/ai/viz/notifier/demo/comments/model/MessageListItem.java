/*
 * Holds one row of the comments list, either a date header string or a message; the constructor is
 * private, so rows come only from the two factories, and each factory passes null for the field it
 * does not set.
 */
package ai.viz.notifier.demo.comments.model;

import ai.viz.notifier.common.models.Message;

public class MessageListItem {

    private Message message;
    private String header;

    private MessageListItem(Message message, String header) {
        this.message = message;
        this.header = header;
    }

    public Message getMessage() {
        return message;
    }

    public String getHeader() {
        return header;
    }

    /**
     * A row counts as a header only when its header is non-empty, so a header built from an empty
     * string reports false.
     */
    public boolean isHeader() {
        return header != null && header.length() > 0;
    }

    public static MessageListItem buildHeaderListItem(String header) {
        return new MessageListItem(null, header);
    }

    public static MessageListItem buildMessageListItem(Message message) {
        return new MessageListItem(message, null);
    }
}
