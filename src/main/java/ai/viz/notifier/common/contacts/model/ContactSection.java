/*
 * A Gson-mapped section of the contacts response, holding a title and its contacts; getCount
 * treats a missing contacts list as zero entries.
 */
package ai.viz.notifier.common.contacts.model;

import ai.viz.notifier.common.models.Contact;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactSection {
    @SerializedName("title")
    private String sectionTitle;

    @SerializedName("contacts_list")
    private List<Contact> contacts;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }
}
