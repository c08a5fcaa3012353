/*
 * Holds the answers to a clinical form with every field nullable, so by default Gson leaves out
 * whatever was not filled in, and lets the object travel between Android components as a
 * Parcelable. The setters fill fields one at a time, and setTpaGiven also clears the tPA time when
 * tPA was not given. writeToParcel and the Parcel constructor must handle fields in exactly the
 * same order, because a Parcel stores values by position with no names. Each nullable number is
 * preceded by a presence byte, and each Boolean is packed into a single byte.
 */
package ai.viz.notifier.common.clinicalinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicalInfoFormAnswers implements Parcelable {

    @SerializedName("mrs")
    private String mrs = null;

    @SerializedName("stroke_test")
    private Integer score = null;

    @SerializedName("last_known_well")
    private Long date = null;

    @SerializedName("aspects_score")
    private String aspects = null;

    @SerializedName("side")
    private String side = null;

    @SerializedName("arteries")
    private List<String> arteries = null;

    @SerializedName("intervention")
    private Boolean intervention = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("timezone_offset")
    private Integer timezoneOffset = null;

    @SerializedName("witnessed_onset")
    private Boolean witnessedOnset = null;

    @SerializedName("door_in_time")
    private Long doorInTime = null;

    @SerializedName("door_out_time")
    private Long doorOutTime = null;

    @SerializedName("groin_time")
    private Long groinTime = null;

    @SerializedName("csc_door_in_time")
    private Long cscDoorInTime = null;

    @SerializedName("tpa_given")
    private Boolean tpaGiven = null;

    @SerializedName("tpa_given_time")
    private Long tpaGivenTime = null;

    /**
     * Starts with every field null; callers fill in only the answers they have.
     */
    public ClinicalInfoFormAnswers() {
    }

    public void setMrs(String mrs) {
        this.mrs = mrs;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setAspects(String aspects) {
        this.aspects = aspects;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setArteries(List<String> arteries) {
        this.arteries = arteries;
    }

    public void setIntervention(Boolean intervention) {
        this.intervention = intervention;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setWitnessedOnset(Boolean witnessedOnset) {
        this.witnessedOnset = witnessedOnset;
    }

    public void setDoorInTime(Long doorInTime) {
        this.doorInTime = doorInTime;
    }

    public void setDoorOutTime(Long doorOutTime) {
        this.doorOutTime = doorOutTime;
    }

    public void setGroinTime(Long groinTime) {
        this.groinTime = groinTime;
    }

    public void setCscDoorInTime(Long cscDoorInTime) {
        this.cscDoorInTime = cscDoorInTime;
    }

    public void setTpaGiven(Boolean tpaGiven) {
        this.tpaGiven = tpaGiven;
        // A null or false value wipes any earlier tpaGivenTime, so a time is not kept without tPA;
        // a later setTpaGivenTime still sets one, so the order of calls matters.
        if (tpaGiven == null || !tpaGiven) {
            this.tpaGivenTime = null;
        }
    }

    public void setTpaGivenTime(Long tpaGivenTime) {
        this.tpaGivenTime = tpaGivenTime;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; one mismatch shifts every later
     * read and corrupts the rest of the object.
     */
    protected ClinicalInfoFormAnswers(Parcel in) {
        mrs = in.readString();
        // Presence byte: 0 means null, any other value means an int follows.
        if (in.readByte() == 0) {
            score = null;
        } else {
            score = in.readInt();
        }
        if (in.readByte() == 0) {
            date = null;
        } else {
            date = in.readLong();
        }
        aspects = in.readString();
        side = in.readString();
        // A list written as null comes back as null rather than empty.
        arteries = in.createStringArrayList();
        byte tmpIntervention = in.readByte();
        // Three-state decode: 0 is null, 1 is true, and any other byte (writeToParcel uses 2) is
        // false.
        intervention = tmpIntervention == 0 ? null : tmpIntervention == 1;
        description = in.readString();
        if (in.readByte() == 0) {
            timezoneOffset = null;
        } else {
            timezoneOffset = in.readInt();
        }
        byte tmpWitnessedOnset = in.readByte();
        witnessedOnset = tmpWitnessedOnset == 0 ? null : tmpWitnessedOnset == 1;
        // Same presence-byte scheme written inline; the conditional reads the byte before deciding
        // whether to read the long.
        doorInTime = in.readByte() == 0 ? null : in.readLong();
        doorOutTime = in.readByte() == 0 ? null : in.readLong();
        groinTime = in.readByte() == 0 ? null : in.readLong();
        cscDoorInTime = in.readByte() == 0 ? null : in.readLong();
        byte tmpTpaGiven = in.readByte();
        tpaGiven = tmpTpaGiven == 0 ? null : tmpTpaGiven == 1;
        tpaGivenTime = in.readByte() == 0 ? null : in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mrs);
        // Nullable numbers are written as a 0 byte alone, or as a 1 byte followed by the value,
        // e.g. score 7 becomes byte 1 and then int 7.
        if (score == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(score);
        }
        if (date == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(date);
        }
        dest.writeString(aspects);
        dest.writeString(side);
        dest.writeStringList(arteries);
        // Booleans are folded into one byte: null is 0, true is 1, false is 2.
        dest.writeByte((byte) (intervention == null ? 0 : intervention ? 1 : 2));
        dest.writeString(description);
        if (timezoneOffset == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(timezoneOffset);
        }
        dest.writeByte((byte) (witnessedOnset == null ? 0 : witnessedOnset ? 1 : 2));
        if (doorInTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(doorInTime);
        }
        if (doorOutTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(doorOutTime);
        }
        if (groinTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groinTime);
        }
        if (cscDoorInTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(cscDoorInTime);
        }
        // Same three-state byte as intervention; it is written before tpaGivenTime to match the
        // read order.
        dest.writeByte((byte) (tpaGiven == null ? 0 : tpaGiven ? 1 : 2));
        if (tpaGivenTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tpaGivenTime);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ClinicalInfoFormAnswers> CREATOR = new Parcelable.Creator<ClinicalInfoFormAnswers>() {
        @Override
        public ClinicalInfoFormAnswers createFromParcel(Parcel in) {
            return new ClinicalInfoFormAnswers(in);
        }

        @Override
        public ClinicalInfoFormAnswers[] newArray(int size) {
            return new ClinicalInfoFormAnswers[size];
        }
    };
}
