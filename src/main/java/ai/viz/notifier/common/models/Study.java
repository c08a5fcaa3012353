/*
 * Describes one imaging study and its series, filled by Gson from JSON. Comparable orders studies
 * by last arrival time, newest first, so a sorted list puts the latest study at the top. Only the
 * timestamp, accession number, institution name and series list have getters.
 */
package ai.viz.notifier.common.models;

import ai.viz.notifier.common.utils.VizColor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Study implements Identifiable, Comparable<Study> {
	@SerializedName("study_uid")
	private String id;
	/**
	 * Has no SerializedName, so Gson reads the JSON key acked; modality below likewise uses its
	 * own field name.
	 */
	private boolean acked;

	@SerializedName("is_prior_scan")
	private boolean isPriorScan;

	@SerializedName("viz_institution_id")
	private String institutionId;
	@SerializedName("viz_institution_name")
	private String institutionName;
	@SerializedName("accession_number")
	private String accessionNumber;
	@SerializedName("last_arrival_ts")
	private long studyTimestamp;
	@SerializedName("is_highlighted")
	private boolean highlighted;
	@SerializedName("highlight_color")
	private VizColor highlightColor;
	@SerializedName("is_failed")
	private boolean failed;
	@SerializedName("ed_phone")
	private String contactNumber;
	@SerializedName("study_desc")
	private String description;

	@SerializedName("series_list")
	private List<Series> series;

	private String modality;

	public long getStudyTimestamp() {
		return studyTimestamp;
	}

	/**
	 * Compares other to this, reversing the natural order: with this at 100 and other at 200,
	 * Long.compare(200, 100) is positive, so this sorts after the newer study.
	 */
	@Override
	public int compareTo(Study other) {
		return Long.compare(other.getStudyTimestamp(), getStudyTimestamp());
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public List<Series> getSeries() {
		return series;
	}
}
