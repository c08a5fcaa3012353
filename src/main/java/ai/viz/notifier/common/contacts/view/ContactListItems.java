/*
 * Holds a flattened list of header and contact rows as one object, keeping the list reference it
 * was given.
 */
package ai.viz.notifier.common.contacts.view;

import java.util.List;

public class ContactListItems {
    private List<ContactListItem> items;

    public ContactListItems(List<ContactListItem> items) {
        this.items = items;
    }

    public List<ContactListItem> getItems() {
        return items;
    }
}
