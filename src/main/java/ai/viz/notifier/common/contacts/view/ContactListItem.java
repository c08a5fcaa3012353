/*
 * One row of the flattened contact list: either a section header with a title or a cell with a
 * contact. Each row carries its section name so that click callbacks can report it, and rows are
 * built only through the two factory methods.
 */
package ai.viz.notifier.common.contacts.view;

import ai.viz.notifier.common.models.Contact;

public class ContactListItem {
    public enum ListItemType {
        HEADER, CELL
    };

    private ListItemType type;
    private String sectionName;
    private final Contact contact;
    private final String headerTitle;

    private ContactListItem(String sectionName, ListItemType type, Contact contact, String headerTitle) {
        this.type = type;
        this.sectionName = sectionName;
        this.contact = contact;
        this.headerTitle = headerTitle;
    }

    public Contact getContact() {
        return contact;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getSectionName() {
        return sectionName;
    }

    public static ContactListItem createHeaderListItem(String sectionName, String headlineTitle) {
        return new ContactListItem(sectionName, ListItemType.HEADER, null, headlineTitle);
    }

    public static ContactListItem createContactListItem(String sectionName, Contact contact) {
        return new ContactListItem(sectionName, ListItemType.CELL, contact, null);
    }

    /**
     * This checks for a null contact rather than the stored type, so a cell created with a null
     * contact also counts as a header.
     */
    public boolean isHeader() {
        return contact == null;
    }
}
