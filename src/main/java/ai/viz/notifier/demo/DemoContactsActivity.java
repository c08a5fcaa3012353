package ai.viz.notifier.demo;

import ai.viz.notifier.common.contacts.view.ContactListItems;
import ai.viz.notifier.common.contacts.view.ContactsAdapter;
import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;
import ai.viz.notifier.demo.viewer.BaseActivity;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashSet;

/**
 * Shows a contacts list for the demo, built from DemoPatientData and not from a live source.
 * onCreate wires the toolbar with a close icon as Up, then builds the RecyclerView and adapter,
 * and only then loads contacts into them. Pull-to-refresh reloads the same demo data synchronously
 * and stops the spinner right away. Tapping call or share on any contact opens the get-in-touch
 * screen instead of calling or sharing.
 */
public class DemoContactsActivity extends BaseActivity implements ContactsAdapter.ContactsListener {
    private Toolbar toolbar;
    private SwipeRefreshLayout contactsListSwipeToRefreshView;
    private ContactsAdapter contactsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_contacts_activity_layout);
        toolbar = findViewById(R.id.toolbar);
        contactsListSwipeToRefreshView = findViewById(R.id.contactsListSwipeToRefreshView);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        // The layout must be set up first, because getContacts pushes items into contactsAdapter
        // and stops the refresh spinner, and both are assigned here.
        setupContactsListLayout();
        getContacts();
    }

    private void getContacts() {
        final ContactListItems contacts = DemoPatientData.getContacts(this);
        handleContactsList(contacts);
    }

    private void setupContactsListLayout() {
        // On refresh, the same demo source is loaded again.
        contactsListSwipeToRefreshView.setOnRefreshListener(this::getContacts);
        RecyclerView contactsList = findViewById(R.id.contactsList);
        LinearLayoutManager contactsListLayoutManager = new LinearLayoutManager(this);
        contactsList.setLayoutManager(contactsListLayoutManager);
        contactsAdapter = new ContactsAdapter(getApplicationContext(), this);
        // An empty share set is passed, so no contact starts in the shared state.
        contactsAdapter.setContactsShare(new HashSet<>());
        contactsList.setAdapter(contactsAdapter);
        // The header decoration is given the adapter, so it reads headers from the same items the
        // list shows.
        contactsList.addItemDecoration(new HeaderItemDecoration(contactsList, contactsAdapter));
    }

    private void handleContactsList(final ContactListItems contactListItems) {
        contactsAdapter.setContacts(contactListItems.getItems());
        // Loading is synchronous, so the spinner can be stopped right after the items are set.
        // This also covers the first load, where no refresh is running.
        contactsListSwipeToRefreshView.setRefreshing(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up, shown as the close icon, simply finishes this screen.
        finish();
        return false;
    }

    public static Intent createStartIntent(final Context context) {
        return new Intent(context, DemoContactsActivity.class);
    }

    @Override
    public void onCallContactClicked(String phoneNumber, Contact contact) {
        openGetInTouchScreen();
    }

    @Override
    public void onShareContactClicked(int position, String patientFirstName, Contact contact) {
        openGetInTouchScreen();
    }

}
