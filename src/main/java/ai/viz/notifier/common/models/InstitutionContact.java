/*
 * Gson model exposing one display string read from the "on_screen_text" key.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

public class InstitutionContact {

    @SerializedName("on_screen_text")
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
