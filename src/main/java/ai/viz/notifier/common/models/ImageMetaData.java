/*
 * Parcelable holder for a single orientation string taken from JSON. It exposes no getter, so the
 * value is carried through Gson and Parcel round trips rather than read in this class.
 */
package ai.viz.notifier.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageMetaData implements Parcelable{

    @SerializedName("orientation")
    private String orientation;


    /**
     * Reads the one string that writeToParcel writes, so a null orientation comes back as null.
     */
    protected ImageMetaData(Parcel in) {
        orientation = in.readString();

    }

    public static final Creator<ImageMetaData> CREATOR = new Creator<ImageMetaData>() {
        @Override
        public ImageMetaData createFromParcel(Parcel in) {
            return new ImageMetaData(in);
        }

        @Override
        public ImageMetaData[] newArray(int size) {
            return new ImageMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orientation);
    }
}
