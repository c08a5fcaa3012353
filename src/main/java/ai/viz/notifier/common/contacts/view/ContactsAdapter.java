/*
 * A RecyclerView adapter that draws a flat list of ContactListItem rows as section headers, user
 * rows and institution rows, and gives HeaderItemDecoration what it needs for the sticky header.
 * getItemViewType maps each row to 1 (header), 2 (user) or 3 (institution), and onCreateViewHolder
 * and onBindViewHolder use the same numbers to choose the layout and the holder. User rows pass
 * call and share taps to ContactsListener and show a progress bar in place of the share button
 * when the user id is in the share set. Call setContactsShare before any user row binds, because
 * binding reads that set without a null check.
 */
package ai.viz.notifier.common.contacts.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    public interface ContactsListener {
        void onCallContactClicked(String sectionName, Contact contact);
        void onShareContactClicked(int itemPosition, String sectionName, Contact contact);
    }

    private Context context;

    private ContactsListener callback;

    /**
     * Null until setContacts is called; getItemCount then reports 0, so nothing else reads the
     * list.
     */
    private List<ContactListItem> contacts;
    /**
     * User ids whose rows show the progress bar instead of the share button. The set is kept by
     * reference and read on every user bind.
     */
    private Set<String> contactShareCases;

    public ContactsAdapter(Context context, ContactsListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Replaces the list by reference and rebinds every row, since no finer change notification is
     * sent.
     */
    public void setContacts(List<ContactListItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ContactListItem contactListItem = contacts.get(position);

        if (contactListItem.isHeader()) {
            return 1;
        }

        Contact contact = contactListItem.getContact();
        if (contact == null) {
            return 1;
        }

        switch (contact.getType()) {
            case USER:
                return 2;

            case INSTITUTION:
                return 3;

            default:
                return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Headers
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
            viewHolder = new ContactsAdapter.HeaderViewHolder(v);
        }

        // User
        else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.contact_list_item_user_row, parent, false);
            viewHolder = new ContactsAdapter.UserViewHolder(v, callback);
        }

        // Institution
        else {
            // Every type other than 1 or 2 ends up here, but getItemViewType only produces 3 at
            // this point.
            View v = LayoutInflater.from(context).inflate(R.layout.contact_list_item_institution_row, parent, false);
            viewHolder = new ContactsAdapter.InstitutionViewHolder(v, callback);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactListItem item = contacts.get(position);
        if (item == null) {
            return;
        }

        // The type is computed again from the position to choose the cast; this works because
        // RecyclerView hands over a holder created for that same type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                ((ContactsAdapter.HeaderViewHolder) holder).bind(item.getHeaderTitle());
                break;

            case 2:
                ((ContactsAdapter.UserViewHolder) holder).bind(position, item);
                break;

            case 3:
                ((ContactsAdapter.InstitutionViewHolder) holder).bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTextView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.sectionTitle);
        }

        void bind(String title) {
            headerTextView.setText(title);
        }
    }

    /**
     * Holders are recycled across positions, so bind reattaches both listeners each time to
     * capture the current row's contact.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView shortName;
        private TextView name;
        private TextView role;
        private View onCallIndicator;
        private ImageButton callButton;
        private ProgressBar shareProgressBar;
        private ImageButton shareButton;
        private ContactsListener callback;

        UserViewHolder(View itemView, ContactsListener callback) {
            super(itemView);

            shortName = itemView.findViewById(R.id.shortName);
            name = itemView.findViewById(R.id.name);
            role = itemView.findViewById(R.id.role);

            onCallIndicator = itemView.findViewById(R.id.onCallIndicator);

            callButton = itemView.findViewById(R.id.callButton);
            shareProgressBar = itemView.findViewById(R.id.shareProgressBar);
            shareButton = itemView.findViewById(R.id.shareButton);

            this.callback = callback;
        }

        void bind(int position, ContactListItem item) {
              // bind user
            if (item == null) {
                return;
            }

            Contact contact = item.getContact();
            if (contact == null) {
                return;
            }

            callButton.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCallContactClicked(item.getSectionName(), contact);
                }
            });

            // Reports the adapter position captured when the row was last bound.
            shareButton.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onShareContactClicked(position,item.getSectionName(), contact);
                }
            });

            name.setText(contact.getFullName());
            role.setText(contact.getRole());
            shortName.setText(contact.getDisplayShortName());

            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // views that share the drawable. Color.parseColor needs a string such as "#3F51B5" and
            // throws IllegalArgumentException on anything it cannot parse.
            Drawable personBackground = context.getResources().getDrawable(R.drawable.contact_person_bg).mutate();
            personBackground.setTint(Color.parseColor(contact.getColor()));
            shortName.setBackground(personBackground);

            onCallIndicator.setVisibility(contact.isOnCall() ? View.VISIBLE : View.GONE);

            // Both branches set both views, so a recycled row never keeps the spinner from a
            // previous user.
            if (contactShareCases.contains(contact.getUserId())) {
                shareButton.setVisibility(View.INVISIBLE);
                shareProgressBar.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
                shareProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    class InstitutionViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ContactsListener callback;

        InstitutionViewHolder(View itemView, ContactsListener callback) {
            super(itemView);

            name = itemView.findViewById(R.id.name);

            this.callback = callback;
        }

        void bind(ContactListItem item) {
            // bind institution
            if (item == null) {
                return;
            }

            Contact contact = item.getContact();
            if (contact == null) {
                return;
            }

            // The whole institution row is the tap target and is reported through the same call
            // callback as a user's call button.
            itemView.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCallContactClicked(item.getSectionName(), contact);
                }
            });

            name.setText(contact.getFullName());
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The sticky header uses the same layout as the in-list headers, so bindHeaderData can
        // find the same sectionTitle id.
        return R.layout.contact_section_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        final ContactListItem item = contacts.get(headerPosition);

        if (item.isHeader()) {
            TextView label = header.findViewById(R.id.sectionTitle);
            if (label != null) {
                label.setText(contacts.get(headerPosition).getHeaderTitle());
            }
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return contacts.get(itemPosition).isHeader();
    }

    public void setContactsShare(Set<String> contactShareCases) {
        this.contactShareCases = contactShareCases;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
