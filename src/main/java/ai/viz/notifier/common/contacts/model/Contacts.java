/*
 * The Gson root of the contacts payload, mapping the "contacts" array to sections; the list stays
 * null when the key is absent.
 */
package ai.viz.notifier.common.contacts.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contacts {
    @SerializedName("contacts")
    private List<ContactSection> sections;

    public List<ContactSection> getSections() {
        return sections;
    }
}
