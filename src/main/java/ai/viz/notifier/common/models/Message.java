/*
 * Parcelable Gson model of one comment in a thread: text, sender Contact, type, creation time,
 * study id, read flag, and attached media keyed by string. Gson fills it from JSON. Parcel round
 * trips go through writeToParcel and the Parcel constructor, which must keep the same field order,
 * including the length-prefixed media map. getMediaMetaData and isCurrentUser derive their answers
 * from the map and the contact.
 */
package ai.viz.notifier.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Message implements Parcelable {

    @SerializedName("comment_uid")
    private String id;

    @SerializedName("comment")
    private String message;

    /**
     * With default Gson naming this binds from the key "contact", since it has no SerializedName.
     */
    private Contact contact;

    @SerializedName("comment_type")
    private MessageType messageType;

    @SerializedName("media_uid_urls")
    private Map<String, MediaMetaData> mediasMap;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("study_uid")
    private String studyId;

    /**
     * Like contact, this binds by field name ("read") under default Gson naming.
     */
    private boolean read;

    /**
     * The JSON values "text", "media" and "admin" map to these constants.
     */
    public enum MessageType {

        @SerializedName("text")
        TEXT,

        @SerializedName("media")
        MEDIA,

        @SerializedName("admin")
        ADMIN
    }

    public String getMessage() {
        return message;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isRead() {
        return read;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    protected Message(Parcel in) {
        id = in.readString();
        message = in.readString();
        studyId = in.readString();
        createdAt = in.readLong();
        // Message type is stored by ordinal, or -1 when it is null, so enum constant order is part
        // of the parcel format.
        int messageTypeOrdinal = in.readInt();
        messageType = messageTypeOrdinal == -1 ? null : MessageType.values()[messageTypeOrdinal];
        // The map is always rebuilt as a new non-null HashMap, so a message written with a null
        // map comes back with an empty one.
        mediasMap = new HashMap<>();
        int mediasMapSize = in.readInt();
        // Each pair is read as a key string followed by a MediaMetaData, matching the writer's
        // loop.
        for (int i = 0; i < mediasMapSize; i++){
            mediasMap.put(in.readString(), in.readParcelable(MediaMetaData.class.getClassLoader()));
        }
        // The contact comes after the media pairs, as in writeToParcel; a contact written as null
        // reads back null.
        contact = in.readParcelable(Contact.class.getClassLoader());
        read = in.readByte() != 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(studyId);
        dest.writeLong(createdAt);
        dest.writeInt(messageType == null ? -1 : messageType.ordinal());
        // Size goes first so the reader knows how many key/value pairs follow. A message without
        // medias, such as a plain text comment, writes 0 and reads back an empty map.
        dest.writeInt(mediasMap == null ? 0 : mediasMap.size());
        if (mediasMap != null) {
            for (Map.Entry<String, MediaMetaData> entry : mediasMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeParcelable(contact, flags);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    /**
     * Returns the value of the first entry in the map's iteration order, so with several media the
     * choice depends on the map implementation. Returns null when the map is null or empty.
     */
    public MediaMetaData getMediaMetaData() {
        if (mediasMap != null && !mediasMap.isEmpty()) {
            for (Map.Entry<String, MediaMetaData> entry : mediasMap.entrySet()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Delegates to the sender contact, so contact must be non-null before this is called.
     */
    public boolean isCurrentUser() {
        return contact.isCurrentUser();
    }
}
