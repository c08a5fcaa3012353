/*
 * Gson wrapper that deserialises the "phone_numbers" array into InstitutionContact entries. The
 * list stays null when the key is absent.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstitutionContactsList {

    @SerializedName("phone_numbers")
    private List<InstitutionContact> institutionContacts;

    public List<InstitutionContact> getInstitutionContacts() {
        return institutionContacts;
    }
}
