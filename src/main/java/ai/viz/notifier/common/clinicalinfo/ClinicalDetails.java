/*
 * Gson-mapped clinical details: a last-known-well value read as a long and a list of stroke test
 * entries, exposed only through getters; the list stays null if the JSON lacks its key.
 */
package ai.viz.notifier.common.clinicalinfo;

import ai.viz.notifier.common.stroketest.model.StrokeTestInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClinicalDetails {

    @SerializedName("last_known_well")
    private long lastKnownWell;

    @SerializedName("stroke_tests_info")
    private ArrayList<StrokeTestInfo> strokeTestInfoList;

    public ArrayList<StrokeTestInfo> getStrokeTestInfoList() {
        return strokeTestInfoList;
    }

    public long getLastKnownWell() {
        return lastKnownWell;
    }
}
