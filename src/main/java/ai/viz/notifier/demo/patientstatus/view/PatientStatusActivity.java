/*
 * Shows one patient's status screen: a header with name, age, sex and record number, a
 * pull-to-refresh list of status entries, a fixed time-since-scan label, and an ICH disclaimer
 * shown only for the ICH demo case. The patient arrives in the "PATIENT_EXTRA" extra written by
 * createStartingIntent. Status data is loaded synchronously from DemoPatientData on create and on
 * each swipe, then handed to PatientStatusAdapter. Item taps, and a result with code 1133 and
 * RESULT_OK, both call openGetInTouchScreen.
 */
package ai.viz.notifier.demo.patientstatus.view;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.patientstatus.model.Status;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PatientStatusActivity extends BaseActivity implements PatientStatusAdapter.PatientStatusListener {
  private Patient patient;

  private SwipeRefreshLayout statusListSwipeRefreshLayout;
  private RecyclerView statusesList;
  private PatientStatusAdapter patientStatusAdapter;
  private TextView noResults;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.patient_status_layout);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
    }
    // The key must match the one written in createStartingIntent. Without a patient the toast
    // shows and the rest of setup is skipped, leaving the list, adapter and header unset.
    patient = (Patient) getIntent().getSerializableExtra("PATIENT_EXTRA");
    if (patient == null) {
      Toast.makeText(this, R.string.general_error_message, Toast.LENGTH_SHORT).show();
      return;
    }
    // Looked up before getStatusData runs below, because updateUiWithStatus may make this label
    // visible.
    noResults = findViewById(R.id.noResults);
    setupViewForPatient();
    // Assigns statusListSwipeRefreshLayout and the adapter, so this call must come before
    // setRefreshing and the first load.
    setupStatusList();
    statusListSwipeRefreshLayout.setRefreshing(true);
    getStatusData();
    TextView ichDisclaimerTextView = findViewById(R.id.ichDisclaimer);
    if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
      ichDisclaimerTextView.setVisibility(View.VISIBLE);
      ichDisclaimerTextView.setText(R.string.ich_disclaimer);
    } else {
      ichDisclaimerTextView.setVisibility(View.GONE);
    }
  }

  private void setupStatusList() {
    statusListSwipeRefreshLayout = findViewById(R.id.statusListSwipeRefreshLayout);
    statusListSwipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Hiding the label first means it comes back only if the reload is empty again.
            noResults.setVisibility(View.INVISIBLE);
            patientStatusAdapter.clearList();
            getStatusData();
          }
        }
    );

    statusesList = findViewById(R.id.statusesList);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    statusesList.setLayoutManager(layoutManager);

    // Created here, but attached to the RecyclerView only in updateUiWithStatus.
    patientStatusAdapter = new PatientStatusAdapter(getApplicationContext(), this);
  }

  protected void setupViewForPatient() {
    TextView name = findViewById(R.id.patientNameTextView);
    name.setText(patient.getName());

    TextView patientAgeSex = findViewById(R.id.patientAgeSexTextView);
    // An age of 0 is treated as unknown, so the header shows only the sex, using the no-age
    // string.
    if (patient.getAge() == 0) {
      patientAgeSex.setText(getString(R.string.patient_no_age_sex_value, patient.getSex()));
    } else {
      patientAgeSex.setText(getString(R.string.patient_age_sex_value, patient.getAge(), patient.getSex()));
    }

    TextView patientMrnNumber = findViewById(R.id.patientMrnNumberTextView);
    patientMrnNumber.setText(getString(R.string.patient_mrn_number, patient.getMedicalRecordNumber()));
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return false;
  }

  /**
   * The load is synchronous, so the spinner started in onCreate or by a swipe is stopped right
   * after the list is filled.
   */
  private void getStatusData() {
    updateUiWithStatus(DemoPatientData.getStatus(this));
    statusListSwipeRefreshLayout.setRefreshing(false);
  }

  private void updateUiWithStatus(Status status) {
    statusesList.setAdapter(patientStatusAdapter);
    patientStatusAdapter.setStatuses(status.getStatusEntries());
    // A null or empty entry list shows the "no results" label. The label is never hidden here,
    // only in the refresh listener.
    if (status.getStatusEntries() == null || status.getStatusEntries().size() == 0) {
      noResults.setVisibility(View.VISIBLE);
    }
    // Demo data always shows a fixed time since the scan
    int minutesSinceLastScan = 59;
    TextView timeSinceScan = findViewById(R.id.timeSinceScan);
    timeSinceScan.setText(getString(R.string.time_since_scan, minutesSinceLastScan));
  }

  /**
   * Pairs with getSerializableExtra in onCreate; both sides use the "PATIENT_EXTRA" key.
   */
  public static Intent createStartingIntent(Context context, Patient patient) {
    Intent intent = new Intent(context, PatientStatusActivity.class);
    intent.putExtra("PATIENT_EXTRA", patient);
    return intent;
  }

  @Override
  public void onPatientStatusItemClicked(Contact contact) {
    openGetInTouchScreen();
  }
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1133 with RESULT_OK reopens the get-in-touch screen; every result still
    // goes to the base class.
    if (requestCode == 1133 && resultCode == RESULT_OK) {
      openGetInTouchScreen();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
