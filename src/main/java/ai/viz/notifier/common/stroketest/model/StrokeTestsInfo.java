/*
 * Holds the list of performed tests found under the JSON key stroke_tests_info and moves it
 * between components as a Parcelable.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StrokeTestsInfo implements Parcelable {

    public static final Creator<StrokeTestsInfo> CREATOR = new Creator<StrokeTestsInfo>() {
        @Override
        public StrokeTestsInfo createFromParcel(Parcel in) {
            return new StrokeTestsInfo(in);
        }

        @Override
        public StrokeTestsInfo[] newArray(int size) {
            return new StrokeTestsInfo[size];
        }
    };
    @SerializedName("stroke_tests_info")
    private ArrayList<StrokeTestInfo> strokeTestInfoList;

    protected StrokeTestsInfo(Parcel in) {
        // Each element is rebuilt with StrokeTestInfo.CREATOR, in the same order writeTypedList
        // wrote them in writeToParcel.
        strokeTestInfoList = in.createTypedArrayList(StrokeTestInfo.CREATOR);
    }

    public ArrayList<StrokeTestInfo> getStrokeTestInfoList() {
        return strokeTestInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(strokeTestInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
