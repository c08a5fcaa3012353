/*
 * Describes one image series inside a study, filled by Gson from JSON keys given by the
 * SerializedName annotations. Getters expose only some fields. The rest, such as the description,
 * highlight colors and failure flags, are set by Gson but not read here, hence the unused-warning
 * suppression. isFastSeries treats any series with a short description as a fast series, and
 * getFastSeriesIndex gives its view_order position.
 */
package ai.viz.notifier.common.models;

import ai.viz.notifier.common.utils.VizColor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Series implements Identifiable {
    @SerializedName("series_uid")
    private String id;

    @SerializedName("is_highlighted")
    private boolean highlighted;

    /**
     * Starts as an empty list, so the getter returns an empty list, not null, when the JSON has no
     * image_highlights key.
     */
    @SerializedName("image_highlights")
    private List<ImageHighlight> imageHighlights = new ArrayList<>();

    @SerializedName("dicom_count")
    private int initialSeriesImageCount;

    @SerializedName("study_uid")
    private String studyId;

    @SerializedName("slice_thickness")
    private float initialSliceThickness;

    @SerializedName("orientation")
    private String initialOrientation;

    @SerializedName("series_short_desc")
    private String shortDescription;

    @SerializedName("series_desc")
    private String description;

    /**
     * Read from view_order; only meaningful alongside isFastSeries.
     */
    @SerializedName("view_order")
    private int fastSeriesIndex;

    @SerializedName("highlight_colors")
    private List<VizColor> highlightColors;

    @SerializedName("failure_message")
    private boolean failureMessage;

    @SerializedName("is_failed")
    private boolean failed;

    public String getId() {
        return id;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getInitialSeriesImageCount() {
        return initialSeriesImageCount;
    }

    public String getStudyId() {
        return studyId;
    }

    public float getInitialSliceThickness() {
        return initialSliceThickness;
    }

    public List<ImageHighlight> getImageHighlights() {
        return imageHighlights;
    }

    public String getInitialOrientation() {
        return initialOrientation;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public int getFastSeriesIndex() {
        return fastSeriesIndex;
    }

    /**
     * Any non-null short description, even an empty string, makes this true.
     */
    public boolean isFastSeries() {
        return getShortDescription() != null;
    }
}
