/*
 * Gson model for the list of messages found under the "comments" key, with a helper that locates
 * the first unread message.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments {

    @SerializedName("comments")
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Walks the messages in order and returns the position of the first unread one. For read,
     * read, unread it returns 2. If every message is read it returns the last index, so three read
     * messages also give 2. A null or empty list gives 0.
     */
    public int getLastUnreadMessageIndex() {
        int index = 0;
        if (messages != null && messages.size() != 0) {
            for (Message message : messages) {
                if (!message.isRead()) return index;
                else index++;
            }
            // Every message was read, so fall back to the last index.
            return  messages.size()-1;
        }

        return 0;
    }
}
