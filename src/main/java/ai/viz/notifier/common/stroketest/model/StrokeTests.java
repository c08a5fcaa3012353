/*
 * Gson-loaded list of available stroke test definitions that can be passed as a Parcelable,
 * carrying each StrokeTest together with its questions and choices.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrokeTests implements Parcelable {

    public static final Creator<StrokeTests> CREATOR = new Creator<StrokeTests>() {
        @Override
        public StrokeTests createFromParcel(Parcel in) {
            return new StrokeTests(in);
        }

        @Override
        public StrokeTests[] newArray(int size) {
            return new StrokeTests[size];
        }
    };
    @SerializedName("testList")
    private List<StrokeTest> testList;

    /**
     * Reads the list with StrokeTest.CREATOR to match writeTypedList in writeToParcel; a null list
     * written there comes back as null.
     */
    protected StrokeTests(Parcel in) {
        testList = in.createTypedArrayList(StrokeTest.CREATOR);
    }

    public List<StrokeTest> getTestList() {
        return testList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(testList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
