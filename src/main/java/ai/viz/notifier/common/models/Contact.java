/*
 * Parcelable Gson model of a contact, filled from snake_case JSON keys and passed between Android
 * components in a Parcel. writeToParcel and the Parcel constructor handle the fields in the same
 * order: six strings, the type ordinal, then the on-call byte. Adding or moving a field means
 * changing both together. isCurrentUser classifies a contact from its type and phone number alone.
 */
package ai.viz.notifier.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Contact implements Parcelable {

    @SerializedName("user_uid")
    private String userId;

    @SerializedName("display_short_name")
    private String displayShortName;

    @SerializedName("phone")
    private String phoneNumber;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("role")
    private String role;

    @SerializedName("color")
    private String color;

    @SerializedName("contact_type")
    private ContactType type;

    @SerializedName("oncall")
    private boolean onCall;

    /**
     * The JSON values "user", "institution" and "uber" map to these constants. Their declaration
     * order is also the parcel encoding of a contact's type.
     */
    public enum ContactType {

        @SerializedName("user")
        USER,

        @SerializedName("institution")
        INSTITUTION,

        @SerializedName("uber")
        UBER
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayShortName() {
        return displayShortName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getRole() {
        return role;
    }

    public String getColor() {
        return color;
    }

    public ContactType getType() {
        return type;
    }

    public boolean isOnCall() {
        return onCall;
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any mismatch shifts
     * every later value.
     */
    protected Contact(Parcel in) {
        userId = in.readString();
        displayShortName = in.readString();
        phoneNumber = in.readString();
        fullName = in.readString();
        role = in.readString();
        color = in.readString();
        // The type travels as its ordinal, or -1 when it is null, so reordering or inserting enum
        // constants changes what a stored value decodes to.
        int typeOrdinal = in.readInt();
        type = typeOrdinal == -1 ? null : ContactType.values()[typeOrdinal];
        onCall = in.readByte() != 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(displayShortName);
        dest.writeString(phoneNumber);
        dest.writeString(fullName);
        dest.writeString(role);
        dest.writeString(color);
        dest.writeInt(type == null ? -1 : type.ordinal());
        // The boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (onCall ? 1 : 0));
    }

    /**
     * A USER with a null or empty ("") phone counts as the current user. An INSTITUTION or UBER
     * contact never does, even without a phone.
     */
    public boolean isCurrentUser() {
        return type == ContactType.USER && (phoneNumber == null || phoneNumber.length() == 0);
    }
}
