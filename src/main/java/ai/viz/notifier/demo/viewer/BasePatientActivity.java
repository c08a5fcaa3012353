/*
 * Serves as the base for patient screens. It inflates the subclass layout and reads the Patient
 * from the intent under the key "Patient". It then wires the call, messages and notify-team
 * buttons and fills the patient header when a patient is present. The call button opens contacts
 * with request code 4455, and a RESULT_OK from that screen brings up the get-in-touch dialog.
 * Subclasses supply the layout id and react to hint-button clicks.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.DemoContactsActivity;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.clinicalinfo.DemoClinicalInformationActivity;
import ai.viz.notifier.demo.comments.view.MessagesActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public abstract class BasePatientActivity extends BaseActivity {

    protected ImageButton callButton;
    protected ImageButton messagesButton;
    protected Patient patient;
    protected InstitutionContactsView institutionContactsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById. It must contain callButton,
        // messagesButton and notifyTeamFab, because listeners are attached to all three directly.
        setContentView(getActivityLayout());
        // The sender must use Patient's simple class name as the extra key; when the extra is
        // absent, patient stays null.
        patient = (Patient) getIntent().getSerializableExtra(Patient.class.getSimpleName());
        callButton = findViewById(R.id.callButton);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hint callback runs before navigation; the notify-team button below
                // does not call it.
                onHintButtonClick(R.id.callButton);

                startActivityForResult(DemoContactsActivity.createStartIntent(BasePatientActivity.this), 4455);
            }
        });

        messagesButton = findViewById(R.id.messagesButton);
        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHintButtonClick(R.id.messagesButton);
                // Passes the current patient field, which may be null.
                startActivity(MessagesActivity.createStartIntent(BasePatientActivity.this, patient));
            }
        });
        findViewById(R.id.notifyTeamFab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DemoClinicalInformationActivity.createStartIntent(BasePatientActivity.this, patient));
            }
        });
        // The header and contacts are set up only for a present patient, so
        // institutionContactsView otherwise stays null.
        if (patient != null)
            configureViewForPatient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from contacts shows the get-in-touch dialog over this screen. super still
        // runs for every result.
        if (requestCode == 4455 && resultCode == RESULT_OK) {
            openGetInTouchScreen();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void getInstitutionContacts() {

        // Builds a new view on each call from the demo institution contacts list for this patient.
        institutionContactsView = new InstitutionContactsView(this,
                DemoPatientData.getInstitutionContactsList().getInstitutionContacts(), patient);
    }

    protected void configureViewForPatient() {

        TextView nameTextView = findViewById(R.id.patientNameTextView);
        nameTextView.setText(patient.getName());

        TextView ageSexTextView = findViewById(R.id.patientAgeSexTextView);


        // An age of 0 is shown as no age: for example, age 0 with sex "F" uses the format that
        // shows only the sex.
        if (patient.getAge() == 0)
            ageSexTextView.setText(getString(R.string.patient_no_age_sex_value, patient.getSex()));
        else
            ageSexTextView.setText(getString(R.string.patient_age_sex_value, patient.getAge(), patient.getSex()));

        TextView mrnTextView = findViewById(R.id.patientMrnNumberTextView);
        mrnTextView.setText(getString(R.string.patient_mrn_number, patient.getMedicalRecordNumber()));


        // Builds the contacts view last, after the header text is filled.
        getInstitutionContacts();
    }

    protected abstract int getActivityLayout();

    /**
     * Receives the id of the clicked button, either callButton or messagesButton.
     */
    protected abstract void onHintButtonClick(int buttonId);

}
