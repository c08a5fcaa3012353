/*
 * Demo version of the clinical information screen: it plugs in the demo view model, records the
 * form's starting answers as JSON, launches the demo stroke test and copies a returned score into
 * the form. createStartIntent packs patient id, name, sex and age into extras, and openStrokeTest
 * reads the id and name back from this activity's intent.
 */
package ai.viz.notifier.demo.clinicalinfo;

import ai.viz.notifier.common.clinicalinfo.ClinicalInformationActivity;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.stroketest.DemoStrokeTestActivity;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;

public class DemoClinicalInformationActivity extends ClinicalInformationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of the field inside the base onCreate already
        // sees the demo view model.
        clinicalInfoViewModel = ViewModelProviders.of(this).get(DemoClinicalInformationViewModel.class);
        super.onCreate(savedInstanceState);

        // Record the initial answers from the views if none were set yet
        if (notifyTeamInitialAnswers == null) {
            saveAnswerFromViews(clinicalInfoFormAnswers);
            notifyTeamInitialAnswers = new Gson().toJson(clinicalInfoFormAnswers);
        }
    }

    @Override
    protected void openStrokeTest() {
        // Request code 1234 tags the stroke test launch; the patient id and name extras are passed
        // on unchanged.
        startActivityForResult(DemoStrokeTestActivity.createStartIntent(this, DemoPatientData.getStrokeTestData(),
                getIntent().getStringExtra("PATIENT_ID_EXTRA"),
                getIntent().getStringExtra("PATIENT_NAME_EXTRA")),
                1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // -1 marks a missing score: with no total_score extra the label and stored answer stay
            // as they were, while a score of 7 sets both to 7.
            int score = data.getIntExtra("total_score", -1);
            if (score != -1) {
                strokeTest.setText(getString(R.string.stroke_test_score_title, getString(R.string.notify_team_nihss_label), score));
                clinicalInfoFormAnswers.setScore(score);
            }
        }
    }

    @Override
    protected void showSuccessToast() {
        Toast.makeText(this, R.string.demo_notify_team_sent, Toast.LENGTH_LONG).show();
    }

    public static Intent createStartIntent(Context context, Patient patient) {
        return createStartIntent(context,
                patient.getId(),
                patient.getName(),
                patient.getSex(),
                patient.getAge());
    }

    private static Intent createStartIntent(Context context,
                                           String patientId,
                                           String patientName,
                                           String patientSex,
                                           int patientAge) {
        Intent startIntent = new Intent(context, DemoClinicalInformationActivity.class);

        startIntent.putExtra("PATIENT_ID_EXTRA", patientId);
        startIntent.putExtra("PATIENT_NAME_EXTRA",  patientName);
        startIntent.putExtra("PATIENT_SEX_EXTRA", patientSex);
        startIntent.putExtra("PATIENT_AGE_EXTRA", patientAge);
        return startIntent;
    }

}
