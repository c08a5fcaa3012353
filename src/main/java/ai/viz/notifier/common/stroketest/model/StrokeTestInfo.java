/*
 * Record of one performed stroke test as read from JSON. It holds the patient, the user who
 * performed the test and that user's role, the test name, the result id, the timestamp, the score
 * and whether the entry was made by hand. It is passed between components as a Parcelable.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StrokeTestInfo implements Parcelable {

    public static final Creator<StrokeTestInfo> CREATOR = new Creator<StrokeTestInfo>() {
        @Override
        public StrokeTestInfo createFromParcel(Parcel in) {
            return new StrokeTestInfo(in);
        }

        @Override
        public StrokeTestInfo[] newArray(int size) {
            return new StrokeTestInfo[size];
        }
    };
    @SerializedName("patient_name")
    private String patientName;
    @SerializedName("viz_patient_id")
    private String patientId;
    @SerializedName("performing_user_name")
    private String performingUserName;
    @SerializedName("performing_user_role")
    private String performingUserRole;

    @SerializedName("stroke_test_name")
    private String strokeTestName;
    @SerializedName("stroke_test_result_uid")
    private String strokeTestResultUid;
    @SerializedName("performed_ts")
    private long performedTimestamp;

    @SerializedName("stroke_test_score")
    private int strokeTestScore;
    @SerializedName("is_manual_entry")
    private boolean isManualEntry;

    /**
     * Reads nine values in the order writeToParcel writes them: six strings, a long, an int, then
     * a byte for the boolean.
     */
    protected StrokeTestInfo(Parcel in) {
        patientName = in.readString();
        patientId = in.readString();
        performingUserName = in.readString();
        performingUserRole = in.readString();
        strokeTestName = in.readString();
        strokeTestResultUid = in.readString();
        performedTimestamp = in.readLong();
        strokeTestScore = in.readInt();
        isManualEntry = in.readByte() != 0;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPerformingUserName() {
        return performingUserName;
    }

    public String getPerformingUserRole() {
        return performingUserRole;
    }

    public String getStrokeTestName() {
        return strokeTestName;
    }

    public String getStrokeTestResultUid() {
        return strokeTestResultUid;
    }

    public long getPerformedTimestamp() {
        return performedTimestamp;
    }

    public int getStrokeTestScore() {
        return strokeTestScore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(patientId);
        dest.writeString(performingUserName);
        dest.writeString(performingUserRole);
        dest.writeString(strokeTestName);
        dest.writeString(strokeTestResultUid);
        dest.writeLong(performedTimestamp);
        dest.writeInt(strokeTestScore);
        // The flag is stored as the byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (isManualEntry ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
