/*
 * Gson model of a patient holding demographics and a map of studies keyed by id. Two sorted views
 * are computed on first use and cached: the studies in Study's natural order, and the fast series
 * from all studies ordered by fast-series index. The first sorted study is what getLatestStudy
 * returns, and its timestamp is what compareTo orders patients by. Each cache is filled once and
 * never rebuilt, so it reflects the studies map as it was on the first call.
 */
package ai.viz.notifier.common.models;

import ai.viz.notifier.common.models.patientList.FavoriteDescriptionSerializable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Patient implements Identifiable, Comparable<Patient> {

    @SerializedName("patient_id")
    private String vizPatientId;

    @SerializedName("medical_record_number")
    private String medicalRecordNumber;

    @SerializedName("patient_name")
    private String name;

    @SerializedName("patient_sex")
    private String sex;

    @SerializedName("patient_age")
    private int patientAge;

    @SerializedName("last_arrival_ts")
    private long lastArrivalTs;

    @SerializedName("allow_notify")
    private boolean allowNotifyTeam;

    @SerializedName("favourite_details")
    private FavoriteDescriptionSerializable favoriteDescription;

    /**
     * studies must be non-null before getSortedStudies runs; only getStudyById tolerates a null
     * map.
     */
    private Map<String, Study> studies;
    private List<Study> sortedStudies;
    private List<Series> sortedFastSeries;

    public String getId() {
        return vizPatientId;
    }

    public String getMedicalRecordNumber() {
        return medicalRecordNumber;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return patientAge;
    }

    public List<Study> getSortedStudies() {
        if (sortedStudies == null) {
            // Sorts a copied list of the map's values, leaving the map itself unchanged.
            sortedStudies = new ArrayList<>(studies.values());
            Collections.sort(sortedStudies);
        }

        return sortedStudies;
    }

    public Study getLatestStudy() {
        // Throws when the patient has no studies, because index 0 does not exist.
        return getSortedStudies().get(0);
    }

    public long getLastStudyTimestamp() {
        return getSortedStudies().get(0).getStudyTimestamp();
    }

    @Override
    public int compareTo(Patient patient) {
        // The comparison arguments are reversed so newer patients sort first: a patient whose last
        // study is at 200 comes before one at 100.
        return Long.compare(patient.getLastStudyTimestamp(), this.getLastStudyTimestamp());
    }

    public Study getStudyById(String studyId) {
        if (studies == null) return null;
        return studies.get(studyId);
    }

    public List<Series> getFastSeriesList() {
        if (sortedFastSeries == null) {
            List<Series> fastSeries = new ArrayList<>();
            List<Study> sortedStudies = getSortedStudies();
            for (Study study : sortedStudies) {
                List<Series> series = study.getSeries();
                // Series are gathered in sorted-study order, then reordered by fast-series index
                // below.
                for (Series serie : series) {
                    if (serie.isFastSeries()) {
                        fastSeries.add(serie);
                    }
                }
            }
            Collections.sort(fastSeries, new Comparator<Series>() {
                @Override
                public int compare(Series series, Series series2) {
                    // Ascending by index: indices 3 and 1 give 2, so the series with index 1 goes
                    // first.
                    return series.getFastSeriesIndex()-series2.getFastSeriesIndex();
                }
            });
            sortedFastSeries = fastSeries;
        }

        return sortedFastSeries;
    }
}
