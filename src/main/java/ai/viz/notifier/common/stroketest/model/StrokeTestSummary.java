/*
 * Gson-loaded bundle of a test definition, its stored answers as a map from question id to choice
 * id, and the record of who performed it and when.
 */
package ai.viz.notifier.common.stroketest.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class StrokeTestSummary {
    @SerializedName("stroke_test_questions")
    private StrokeTest strokeTest;
    @SerializedName("stroke_test_result")
    private Map<String, String> results;
    @SerializedName("stroke_test_info")
    private StrokeTestInfo strokeTestInfo;

    public StrokeTestSummary() {

    }

    public StrokeTestInfo getStrokeTestInfo() {
        return strokeTestInfo;
    }

    public StrokeTest getStrokeTest() {
        return strokeTest;
    }

    /**
     * Copies the answer map into ContentValues, and returns null instead of an empty set when the
     * map is missing or has no entries.
     */
    public ContentValues getResults() {
        if (results == null || results.isEmpty()) {
            return null;
        }

        ContentValues result = new ContentValues(results.size());
        for (Map.Entry<String, String> entry : results.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }
}
