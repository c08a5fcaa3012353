/*
 * Builds demo data for the viewer by reading JSON from bundled raw resources or inline strings and
 * parsing it with Gson into the app's model types. Getters that depend on the case ask
 * DemoCaseUtils whether the LVO demo case is active and read the matching resource, otherwise the
 * ICH one. Image series, file prefixes and key image drawables are chosen by comparing a series id
 * against fixed id strings, while getSeriesById searches an already parsed Patient. No parsed
 * result is kept between calls, so each data getter reads and parses again.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.clinicalinfo.ClinicalInfoFormInfo;
import ai.viz.notifier.common.contacts.model.ContactSection;
import ai.viz.notifier.common.contacts.model.Contacts;
import ai.viz.notifier.common.contacts.view.ContactListItem;
import ai.viz.notifier.common.contacts.view.ContactListItems;
import ai.viz.notifier.common.models.Comments;
import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.InstitutionContactsList;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.common.models.PresetList;
import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.common.models.Study;
import ai.viz.notifier.common.models.WindowPreset;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.utils.VizColor;
import ai.viz.notifier.common.utils.VizDateSerializationAdapter;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.VizDemoApplication;
import ai.viz.notifier.demo.patientstatus.model.Status;
import ai.viz.notifier.demo.patientstatus.model.StatusResponse;
import ai.viz.notifier.demo.utils.DemoCaseUtils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class DemoPatientData {

    /**
     * The branch is taken at call time, so switching the demo case in DemoCaseUtils before calling
     * changes which resource is read; each call returns a newly parsed Patient.
     */
    public static Patient getPatient(Context context) {
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            return getLvoPatient(context);
        } else {
            return getIchPatient(context);
        }
    }

    /**
     * Uses getGson rather than a plain Gson so that Date, VizColor and WindowPreset fields go
     * through their registered adapters.
     */
    private static Patient getLvoPatient(Context context) {
        String responseJson = readJsonFile(context, R.raw.patient_new);
        return getGson().fromJson(responseJson, Patient.class);
    }

    private static Patient getIchPatient(Context context) {
        String responseJson = readJsonFile(context, R.raw.ich_patient);
        return getGson().fromJson(responseJson, Patient.class);
    }

    /**
     * Parsed with a plain Gson, so none of the custom adapters from getGson apply to comments.
     */
    public static Comments getComments(Context context) {
        int rawResourceId;
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            rawResourceId = R.raw.study_messages;
        } else {
            rawResourceId = R.raw.ich_study_messages;
        }

        String responseJson = readJsonFile(context, rawResourceId);
        return new Gson().fromJson(responseJson, Comments.class);
    }

    public static Status getStatus(Context context) {
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            return getLvoStatus(context);
        } else {
            return getIchStatus(context);
        }
    }

    private static Status getLvoStatus(Context context) {
        String responseJson = readJsonFile(context, R.raw.patient_status);
        // The status JSON is wrapped in a StatusResponse envelope, and only its inner Status is
        // returned to the caller.
        StatusResponse response = new Gson().fromJson(responseJson, StatusResponse.class);
        return response.getStatus();
    }

    private static Status getIchStatus(Context context) {
        String responseJson = readJsonFile(context, R.raw.ich_patient_status);
        StatusResponse response = new Gson().fromJson(responseJson, StatusResponse.class);
        return response.getStatus();
    }

    /**
     * Contacts are the same for both demo cases; the parsed sections are flattened by buildList
     * into one list of header rows and contact rows.
     */
    public static ContactListItems getContacts(Context context) {
        String responseJson = readJsonFile(context, R.raw.contacts);
        Contacts contacts = new Gson().fromJson(responseJson, Contacts.class);
        List<ContactListItem> contactListItems = buildList(contacts);
        return new ContactListItems(contactListItems);
    }

    /**
     * Reads the whole raw resource as text, joining lines with no separator because
     * Scanner.nextLine drops the line ends. The finally block closes the Scanner, and with it the
     * resource stream, even if reading throws.
     */
    private static String readJsonFile(Context context, int rawResourceId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(rawResourceId));

        StringBuilder stringBuilder = new StringBuilder();

        try {
            while (scanner.hasNextLine()) {
                stringBuilder.append(scanner.nextLine());
            }
        } finally {
            scanner.close();
        }
        return stringBuilder.toString();
    }

    /**
     * A new Gson is built on every call. serializeNulls only affects writing JSON, so for these
     * reads the Date, VizColor and WindowPreset adapters are what matter.
     */
    private static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new VizDateSerializationAdapter())
                .registerTypeAdapter(VizColor.class, new VizColor.VizColorDeserializer())
                .registerTypeAdapter(WindowPreset.class, new WindowPreset.WindowPresetDeserializer())
                .serializeNulls()
                .create();
    }

    /**
     * The four image series getters differ only in the raw resource they read.
     */
    public static ImageSeries getImageSeriesCTA(Context context) {
        String responseJson = readJsonFile(context, R.raw.cta_image_series);
        return getGson().fromJson(responseJson, ImageSeries.class);
    }

    public static ImageSeries getImageSeriesNCCT(Context context) {
        String responseJson = readJsonFile(context, R.raw.ncct_image_series);
        return getGson().fromJson(responseJson, ImageSeries.class);
    }

    public static ImageSeries getImageSeriesICH(Context context) {
        String responseJson = readJsonFile(context, R.raw.ich_image_series);
        return getGson().fromJson(responseJson, ImageSeries.class);
    }

    public static ImageSeries getImageSeriesCTP(Context context) {
        String responseJson = readJsonFile(context, R.raw.ctp_image_series);
        return getGson().fromJson(responseJson, ImageSeries.class);
    }

    /**
     * Inline JSON holding two MIP thickness presets and five window presets, each window given as
     * a center and a width. A plain Gson parses it, so the WindowPreset deserializer registered in
     * getGson is not used here.
     */
    public static PresetList getPresetList() {
        String response = "{\"mip_presets\":[{\"thickness\":1.0,\"unit\":\"cm\"},{\"thickness\":2.0,\"unit\":\"cm\"}],\"window_presets\":[{\"name\":\"Brain\",\"window_center\":50,\"window_width\":100},{\"name\":\"Bone\",\"window_center\":300,\"window_width\":1500},{\"name\":\"CTA\",\"window_center\":300,\"window_width\":600},{\"name\":\"ASPECTS\",\"window_center\":40,\"window_width\":40},{\"name\":\"Full Dynamic\",\"window_center\":1000,\"window_width\":4000}]}";
        return new Gson().fromJson(response, PresetList.class);
    }

    /**
     * Maps a series id to its bundled image series by exact string match. Any id other than the
     * four known ones yields null, and a null id throws NullPointerException because equals is
     * called on it.
     */
    public static ImageSeries getImageSeriesById(Context context, String id) {

        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300017073")) {
            return getImageSeriesCTA(context);
        }
        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300015471")) {
            return getImageSeriesNCCT(context);
        }
        if (id.equals("1.3.6.1.4.1.50144.1.2.1567779924.371196.8331811")) {
            return getImageSeriesCTP(context);
        }
        if (id.equals("1.2.840.113619.2.411.3.1074399224.918.1579349932.704.3")) {
            return getImageSeriesICH(context);
        }
        return null;
    }

    /**
     * Uses the same id string as the CTA branch of getImageSeriesById.
     */
    public static boolean isCta(String id) {
        return id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300017073");
    }

    public static boolean isCtp(String id) {
        return id.equals("1.3.6.1.4.1.50144.1.2.1567779924.371196.8331811");
    }

    /**
     * Linear search over every series of every study, in the patient's sorted study order. The
     * first series whose id equals the given id is returned, and null is returned when none
     * matches.
     */
    public static Series getSeriesById(Patient patient, String id) {
        List<Study> sortedStudies = patient.getSortedStudies();

        for(Study study : sortedStudies){
            for(Series series : study.getSeries()){
                if(series.getId().equals(id)){
                    return series;
                }
            }
        }
        return null;
    }

    /**
     * A section whose count is zero or less is skipped entirely, header included. For a section
     * with two contacts, one header row and then two contact rows are added, each tagged with the
     * section title.
     */
    private static List<ContactListItem> buildList(Contacts contacts) {
        List<ContactListItem> result = new ArrayList<>();
        for (ContactSection section : contacts.getSections()) {
            if (section.getCount() <= 0) {
                continue;
            }
            result.add(ContactListItem.createHeaderListItem(section.getSectionTitle(), section.getSectionTitle()));
            for (Contact c : section.getContacts()) {
                result.add(ContactListItem.createContactListItem(section.getSectionTitle(), c));
            }
        }
        return result;
    }

    /**
     * Inline JSON with three institution phone entries, ordered by view_order 1 to 3, parsed with
     * a plain Gson.
     */
    public static InstitutionContactsList getInstitutionContactsList() {
        String response = "{\"phone_numbers\":[{\"csc_institution_id\":1005,\"entry_uid\":\"b9272d0a7da2b346c9301155fd3ee7fe\",\"on_screen_text\":\"St. Hill ED\",\"phone_number\":\"+15555550100\",\"psc_institution_id\":1005,\"view_order\":1},{\"csc_institution_id\":1005,\"entry_uid\":\"21c933104ec9a750555eae48d8819414\",\"on_screen_text\":\"Critical Care Transfer\",\"phone_number\":\"+15555550100\",\"psc_institution_id\":1005,\"view_order\":2},{\"csc_institution_id\":1005,\"entry_uid\":\"729f353e10bc23cf67f95feb029a5c85\",\"on_screen_text\":\"Activate IR\",\"phone_number\":\"+15555550100\",\"psc_institution_id\":1005,\"view_order\":3}]}";
        return new Gson().fromJson(response, InstitutionContactsList.class);
    }

    /**
     * A fifth id, which getImageSeriesById does not know, also maps to the ncct prefix. Unknown
     * ids give an empty prefix instead of null.
     */
    public static String getPrefixBySeriesById(String id) {

        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300017073")) {
            return "cta";
        }
        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300015471")) {
            return "ncct";
        }
        if (id.equals("1.3.6.1.4.1.50144.1.2.1567779924.371196.8331811")) {
            return "ctp";
        }
        if (id.equals("1.2.840.113619.2.411.3.1074399224.918.1579349932.704.3")) {
            return "ich";
        }
        if (id.equals("1.3.6.1.4.1.50144.1.2.1548584221.551261.6168286")) {
            return "ncct";
        }
        return "";
    }

    /**
     * Any unmatched id, and also the fifth id, falls back to the CTA key image, so a valid
     * drawable id is always returned.
     */
    public static int getKeyImageBySeriesById(String id) {

        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300017073")) {
            return R.drawable.cta_key_image;
        }
        if (id.equals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300015471")) {
            return R.drawable.ncct_key_image;
        }
        if (id.equals("1.3.6.1.4.1.50144.1.2.1567779924.371196.8331811")) {
            return R.drawable.ctp_key_image;
        }
        if (id.equals("1.2.840.113619.2.411.3.1074399224.918.1579349932.704.3")) {
            return R.drawable.ich_key_image;
        }
        if (id.equals("1.3.6.1.4.1.50144.1.2.1548584221.551261.6168286")) {
            return R.drawable.cta_key_image;
        }
        return R.drawable.cta_key_image;
    }

    /**
     * Takes the application context from VizDemoApplication instead of a caller's context, so this
     * and getStrokeTestData need no arguments.
     */
    public static ClinicalInfoFormInfo getClinicalInfoFormData() {
        return getGson().fromJson(readJsonFile(VizDemoApplication.getAppContext(), R.raw.notify_team), ClinicalInfoFormInfo.class);
    }

    public static StrokeTest getStrokeTestData() {
        return getGson().fromJson(readJsonFile(VizDemoApplication.getAppContext(), R.raw.stroke_test), StrokeTest.class);
    }
}
