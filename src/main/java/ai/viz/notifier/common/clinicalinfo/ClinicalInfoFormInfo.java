/*
 * Carries the option lists for the clinical form (side, arteries and mrs values), parsed by Gson
 * and passed between components as a Parcelable. The three lists are always written and read in
 * the same fixed order: side, then arteries, then mrs.
 */
package ai.viz.notifier.common.clinicalinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicalInfoFormInfo implements Parcelable {
    @SerializedName("side")
    private List<String> side;

    @SerializedName("arteries")
    private List<String> arteries;

    @SerializedName("mrs")
    private List<String> mrs;

    /**
     * This is the only declared constructor; outside parcels, instances come from Gson filling the
     * annotated fields. Its read order must match writeToParcel.
     */
    protected ClinicalInfoFormInfo(Parcel in) {
        side = in.createStringArrayList();
        arteries = in.createStringArrayList();
        mrs = in.createStringArrayList();
    }

    public List<String> getSide() {
        return side;
    }

    public List<String> getArteries() {
        return arteries;
    }

    public List<String> getMrs() {
        return mrs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(side);
        dest.writeStringList(arteries);
        dest.writeStringList(mrs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClinicalInfoFormInfo> CREATOR = new Parcelable.Creator<ClinicalInfoFormInfo>() {
        @Override
        public ClinicalInfoFormInfo createFromParcel(Parcel in) {
            return new ClinicalInfoFormInfo(in);
        }

        @Override
        public ClinicalInfoFormInfo[] newArray(int size) {
            return new ClinicalInfoFormInfo[size];
        }
    };
}
