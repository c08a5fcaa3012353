/*
 * Shows a form of clinical answers for one patient, loads its choice lists and existing clinical
 * details through clinicalInfoViewModel, and submits the answers only when they differ from a
 * snapshot taken once the details first load. onCreate binds the views and restores or creates
 * clinicalInfoFormAnswers. It then wires each section and requests the form data, while onResume
 * requests the clinical details every time the screen comes back. Time fields write epoch
 * milliseconds into the answers as soon as they are picked. Toggles and text are copied in by
 * saveAnswerFromViews just before the change check. Subclasses supply openStrokeTest and may
 * override the status bar, the close icon and the success message.
 */
package ai.viz.notifier.common.clinicalinfo;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.base.VizBaseActivity;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfo;
import ai.viz.notifier.common.utils.VizDateUtils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Clinical Information/Notify Team Screen
 * Allows input of answers to clinical questions for the patient
 */
public abstract class ClinicalInformationActivity extends VizBaseActivity {
    Toolbar toolbar;

    @SuppressWarnings("WeakerAccess")
    View screenContent;
    @SuppressWarnings("WeakerAccess")
    ProgressBar screenLoadingIndicator;
    protected clinicalInfoField strokeTest;
    @SuppressWarnings("WeakerAccess")
    VizToggleGroupView sideToggleView;
    @SuppressWarnings("WeakerAccess")
    VizToggleGroupView arteriesToggleView;
    @SuppressWarnings("WeakerAccess")
    VizToggleGroupView interventionIndication;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField mrsToggleView;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField clinicalDescription;
    VizToggleGroupView tpaGivenSelection;
    @SuppressWarnings("WeakerAccess")
    ProgressBar notifyTeamProgress;
    @SuppressWarnings("WeakerAccess")
    Button notifyTeamButton;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField lastKnownWell;
    clinicalInfoField witnessedOnSet;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField doorIn;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField doorOut;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField groinTime;
    clinicalInfoField cscDoorIn;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField aspectsScore;
    @SuppressWarnings("WeakerAccess")
    View tpaDivider;
    @SuppressWarnings("WeakerAccess")
    clinicalInfoField needleTime;

    /**
     * JSON snapshot of the answers, taken once after the first successful clinical details load.
     * It is null until then, and it is saved across recreation so that a restored form is compared
     * against the same baseline.
     */
    protected String notifyTeamInitialAnswers;

    @SuppressWarnings("WeakerAccess")
    protected ClinicalInfoFormAnswers clinicalInfoFormAnswers;

    @SuppressWarnings("WeakerAccess")
    protected ClinicalInfoViewModel clinicalInfoViewModel;

    /**
     * Shared by every date-time field. A tap opens the date picker and then the time picker. Clear
     * stores null in the answer that matches the view id, and clearing lastKnownWell also hides
     * witnessedOnSet.
     */
    private clinicalInfoField.NotifyTeamFieldListener listener =
            new clinicalInfoField.NotifyTeamFieldListener() {
        @Override
        public void onClick(clinicalInfoField field) {
            openTimePickerWithTime(field);
        }

        @Override
        public void onClearClicked(View field) {
            setDateWithType(field.getId(), null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_team_layout);

        bindViews();
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();

        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            setCloseIcon(appBar);
            appBar.setTitle(R.string.notify_team_title);
            appBar.setSubtitle(buildPatientNameTitle());
        }

        setStatusBar();

        // Restoring both the answers and the baseline keeps picked times and the change check
        // across rotation. On a fresh start the baseline stays null until
        // handleClinicalDetailsResult sets it.
        if (savedInstanceState != null) {
            clinicalInfoFormAnswers = savedInstanceState.getParcelable("FORM_ANSWERS_EXTRA");
            notifyTeamInitialAnswers = savedInstanceState.getString("INITIAL_FORM_ANSWERS_EXTRA");
        } else {
            clinicalInfoFormAnswers = new ClinicalInfoFormAnswers();
        }

        setupStrokeTestSection();
        setupTimingSection();
        setupTreatment();

        notifyTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNotifyTeamClicked();
            }
        });

        // The ASPECTS list is fixed and local, so it is set up right away. The mRS, side and
        // artery lists wait for the reply handled in handleNotifyTeamFormInfo.
        setupAspects();
        getFormData();
    }

    protected void setStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.vizDarkBackground));
    }

    protected void setCloseIcon(ActionBar appBar) {
        appBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        screenContent = findViewById(R.id.content);
        screenLoadingIndicator = findViewById(R.id.screenLoadingIndicator);
        strokeTest = findViewById(R.id.strokeTest);
        mrsToggleView = findViewById(R.id.mrsToggleView);
        clinicalDescription = findViewById(R.id.clinicalDescription);
        lastKnownWell = findViewById(R.id.lastKnownWell);
        witnessedOnSet = findViewById(R.id.witnessedOnSet);
        doorIn = findViewById(R.id.doorIn);
        doorOut = findViewById(R.id.doorOut);
        groinTime = findViewById(R.id.groinTime);
        cscDoorIn = findViewById(R.id.cscDoorIn);
        aspectsScore = findViewById(R.id.aspectsScore);
        sideToggleView = findViewById(R.id.sideToggleView);
        arteriesToggleView = findViewById(R.id.arteriesToggleView);
        tpaGivenSelection = findViewById(R.id.tpaGivenSelection);
        needleTime = findViewById(R.id.needleTime);
        interventionIndication = findViewById(R.id.interventionIndication);
        tpaDivider = findViewById(R.id.tpaDivider);
        notifyTeamButton = findViewById(R.id.notifyTeamButton);
        notifyTeamProgress = findViewById(R.id.notifyTeamProgress);
    }

    /**
     * A missing or zero age extra selects the title without age. For example, age 67 fills the
     * three-argument string, while age 0 falls back to the name-and-sex string.
     */
    private String buildPatientNameTitle() {
        int age = getIntent().getIntExtra("PATIENT_AGE_EXTRA", 0);
        String sex = getIntent().getStringExtra("PATIENT_SEX_EXTRA");
        String name = getIntent().getStringExtra("PATIENT_NAME_EXTRA");
        return age > 0 ?
                getString(R.string.patient_name_with_sex_and_age, name, age, sex) :
                getString(R.string.patient_name_with_sex, name, sex);
    }

    private void setupTreatment() {
        // Yes carries value 1 and No carries value 0. The listener shows needleTime and hides the
        // divider only while Yes is selected, so with nothing selected needleTime is hidden again.
        tpaGivenSelection.setup(
                Arrays.asList(
                        new ToggleItem(getString(R.string.yes), 0,1, false),
                        new ToggleItem(getString(R.string.no), 0,0, false)),
                new VizToggleGroupView.ToggleGroupListener() {
                    @Override
                    public void onClick(VizToggleGroupView group) {
                        ToggleItem item = group.getSelectedItem();
                        boolean visible = item != null && item.getValue() == 1;
                        needleTime.setVisibility(visible ? View.VISIBLE : View.GONE);
                        tpaDivider.setVisibility(visible ? View.GONE : View.VISIBLE);
                    }
                });

        // This group has no listener, so its selection is only read when answers are saved.
        interventionIndication.setup(
                Arrays.asList(
                        new ToggleItem(getString(R.string.yes), 0,1, false),
                        new ToggleItem(getString(R.string.no), 0,0, false))
        );
        needleTime.setOnClickListener(listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("FORM_ANSWERS_EXTRA", clinicalInfoFormAnswers);
        outState.putString("INITIAL_FORM_ANSWERS_EXTRA", notifyTeamInitialAnswers);
        super.onSaveInstanceState(outState);
    }

    /**
     * Content stays hidden until the first reply arrives. The observer is tied to this activity's
     * lifecycle, so every new value reruns handleNotifyTeamFormInfo.
     */
    private void getFormData() {
        screenLoadingIndicator.setVisibility(View.VISIBLE);
        screenContent.setVisibility(View.GONE);

        clinicalInfoViewModel.getNotifyTeamFormInfo(getIntent().getStringExtra("PATIENT_ID_EXTRA"))
                .observe(this, this::handleNotifyTeamFormInfo);
    }

    private void handleNotifyTeamFormInfo(ClinicalInfoFormInfo formInfo) {
        screenLoadingIndicator.setVisibility(View.GONE);
        screenContent.setVisibility(View.VISIBLE);

        // A null reply hides the radiological diagnosis block and passes null to the mRS field.
        // Side and arteries then never get adapter items, so their selected text reads as null or
        // empty.
        if (formInfo == null) {
            disabledFields();
        } else {
            setupFields(formInfo);
        }
    }

    /**
     * buildList gives each server string a value equal to its position, and the saved answer is
     * the chosen text.
     */
    private void setupFields(ClinicalInfoFormInfo formInfo) {
        // Modified rankin score
        mrsToggleView.setupToggleView(VizToggleGroupView.buildList(formInfo.getMrs()));

        // Affected Side
        sideToggleView.setup(VizToggleGroupView.buildList(formInfo.getSide()));

        // Arteries
        arteriesToggleView.setup(VizToggleGroupView.buildList(formInfo.getArteries()));
    }

    private void disabledFields() {
        mrsToggleView.setupToggleView(null);
        findViewById(R.id.labelRadiologicalDiagnosisContainer).setVisibility(View.GONE);
    }

    /**
     * Serializes the answers with Gson and compares them with the baseline string. If the baseline
     * is still null because details never loaded, any answers count as changed and are sent.
     * Identical answers just close the screen without RESULT_OK.
     */
    private void handleNotifyTeamClicked() {
        saveAnswerFromViews(clinicalInfoFormAnswers);

        if (!new Gson().toJson(clinicalInfoFormAnswers).equals(notifyTeamInitialAnswers)) {
            sendClinicalInfo();
        } else {
            finish();
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void saveAnswerFromViews(ClinicalInfoFormAnswers answers) {
        answers.setMrs(mrsToggleView.getSelectedItemText());
        answers.setAspects(aspectsScore.getSelectedItemText());
        answers.setSide(sideToggleView.getSelectedItemText());
        answers.setArteries(arteriesToggleView.getSelectedItemsText());
        ToggleItem intervention = interventionIndication.getSelectedItem();

        answers.setIntervention(intervention != null ? (intervention.getValue() == 1) : null);

        if (!clinicalDescription.getText().trim().isEmpty()) {
            answers.setDescription(clinicalDescription.getText());
        }

        // The offset is part of the serialized JSON. If the device time zone changes between the
        // snapshot and the submit, the answers compare as changed.
        answers.setTimezoneOffset(VizDateUtils.getTimeZoneDiff());
        ToggleItem witnessOnSet = witnessedOnSet.getSelectedItem();
        answers.setWitnessedOnset(witnessOnSet != null ? witnessOnSet.getValue() == 1 : null);
        ToggleItem tpaGiven = tpaGivenSelection.getSelectedItem();
        answers.setTpaGiven(tpaGiven != null ? tpaGiven.getValue() == 1 : null);
    }

    /**
     * The button stays disabled while waiting. A true reply shows the toast and finishes with
     * RESULT_OK, while null or false restores the button and offers a retry. Each call registers
     * another observer.
     */
    private void sendClinicalInfo() {
        showSubmitFormLoadingIndication();

        clinicalInfoViewModel.setNotifyTeamFormInfo(getIntent().getStringExtra("PATIENT_ID_EXTRA"),
                clinicalInfoFormAnswers).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean response) {
                if (response != null && response) {
                    showSuccessToast();
                    exitScreen();
                } else {
                    showFailedSnackBar();
                }
            }
        });
    }

    private void exitScreen() {
        setResult(RESULT_OK);
        finish();
    }

    private void showFailedSnackBar() {
        notifyTeamButton.setEnabled(true);
        notifyTeamProgress.setVisibility(View.GONE);

        // The snackbar stays up until it is dismissed or retried. Retry reruns
        // handleNotifyTeamClicked, which re-reads the views and repeats the baseline comparison.
        final Snackbar errorBar = Snackbar.make((CoordinatorLayout) findViewById(R.id.root),
                R.string.notify_team_sent_failed, Snackbar.LENGTH_INDEFINITE);

        errorBar.setAction(R.string.action_retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNotifyTeamClicked();
            }
        });

        errorBar.show();
    }

    @SuppressWarnings("WeakerAccess")
    protected void showSuccessToast() {
        Toast.makeText(this, R.string.notify_team_sent, Toast.LENGTH_LONG).show();
    }

    private void showSubmitFormLoadingIndication() {
        notifyTeamButton.setEnabled(false);
        notifyTeamProgress.setVisibility(View.VISIBLE);
    }

    protected abstract void openStrokeTest();

    /**
     * Tapping delegates to the subclass's stroke test screen. Clearing only nulls the score in the
     * answers.
     */
    private void setupStrokeTestSection() {
        strokeTest.setOnClickListener(new clinicalInfoField.NotifyTeamFieldListener() {
            @Override
            public void onClick(clinicalInfoField field) {
                openStrokeTest();
            }

            @Override
            public void onClearClicked(View view) {
                clinicalInfoFormAnswers.setScore(null);
            }
        });
    }

    private void setupTimingSection() {
        lastKnownWell.setOnClickListener(listener);

        // saveAnswerFromViews reads these values as witnessedOnset: value 1 maps to true and value
        // 0 to false.
        List<ToggleItem> items = Arrays.asList(
                new ToggleItem(getString(R.string.yes), 0,1, false),
                new ToggleItem(getString(R.string.no), 0, 0, false));

        witnessedOnSet.setupToggleView(items);

        doorIn.setOnClickListener(listener);
        doorOut.setOnClickListener(listener);
        groinTime.setOnClickListener(listener);
        cscDoorIn.setOnClickListener(listener);
    }

    private void setupAspects() {
        // Eleven choices from "0" to "10". buildList gives each a value equal to its index, so "7"
        // has value 7. The answer stores the text "7".
        aspectsScore.setupToggleView(VizToggleGroupView.buildList(Arrays.asList("0","1","2","3","4","5","6","7","8","9","10")));
    }

    /**
     * The date picker is capped at now, and the time picker starts at the current hour and minute
     * in 12-hour mode. Only the date, hour and minute are set on date, so seconds and milliseconds
     * keep the values from when this method ran.
     */
    private void openTimePickerWithTime(final clinicalInfoField field) {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                new TimePickerDialog(ClinicalInformationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        // Example: picking today at 23:00 when it is 14:30 gives a time past
                        // currentTimeMillis. That choice is dropped, and both the field text and
                        // the answer stay unchanged.
                        if (date.getTime().getTime() > System.currentTimeMillis()) {
                            // result not valid
                            return;
                        }

                        field.setText(VizDateUtils.DATE_TIME_FORMAT.format(date.getTime()));
                        setDateWithType(field.getId(), date.getTime().getTime());
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)
        );

        // Limits the calendar to today or earlier. The future-time check above still covers later
        // hours on today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Maps a view id to its answer setter, and any id not listed is ignored. A null value clears
     * that answer. For lastKnownWell, witnessedOnSet is shown only for a positive time.
     */
    private void setDateWithType(int viewId, Long dateValue) {
        if (viewId == R.id.lastKnownWell) {
            witnessedOnSet.setVisibility(dateValue != null && dateValue > 0 ? View.VISIBLE : View.GONE);
            clinicalInfoFormAnswers.setDate(dateValue);
        } else if (viewId == R.id.doorIn) {
            clinicalInfoFormAnswers.setDoorInTime(dateValue);
        } else if (viewId == R.id.doorOut) {
            clinicalInfoFormAnswers.setDoorOutTime(dateValue);
        } else if (viewId == R.id.groinTime) {
            clinicalInfoFormAnswers.setGroinTime(dateValue);
        } else if (viewId == R.id.cscDoorIn) {
            clinicalInfoFormAnswers.setCscDoorInTime(dateValue);
        } else if (viewId == R.id.needleTime) {
            clinicalInfoFormAnswers.setTpaGivenTime(dateValue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the stroke test screen picks up a new score.
        checkClinicalDetails();
    }

    private void checkClinicalDetails() {
        String patientId = getIntent().getStringExtra("PATIENT_ID_EXTRA");

        // Only successful containers are handled. A failed or null reply leaves the form as it is.
        clinicalInfoViewModel.getClinicalDetails(patientId).observe(this, clinicalDetailsContainer -> {
            if (clinicalDetailsContainer != null && clinicalDetailsContainer.isSuccess()) {
                handleClinicalDetailsResult(clinicalDetailsContainer.getResult());
            }
        });
    }

    /**
     * When the server's last-known-well is 0 or less, any date already in the answers is kept but
     * witnessedOnSet is hidden.
     */
    private void handleClinicalDetailsResult(ClinicalDetails result) {
        if (result == null) return;

        handleStrokeTestSection(result.getStrokeTestInfoList());

        long lastKnownWell = result.getLastKnownWell();

        if (lastKnownWell > 0) {
            clinicalInfoFormAnswers.setDate(lastKnownWell);
            this.lastKnownWell.setText(VizDateUtils.DATE_TIME_FORMAT.format(new Date(lastKnownWell)));
            witnessedOnSet.setVisibility(View.VISIBLE);
        } else {
            witnessedOnSet.setVisibility(View.GONE);
        }

        // The baseline is taken only on the first successful load, after the server values are put
        // into the answers and the views are read. Later resumes keep comparing against the state
        // the user started from.
        if (notifyTeamInitialAnswers == null) {
            saveAnswerFromViews(clinicalInfoFormAnswers);
            notifyTeamInitialAnswers = new Gson().toJson(clinicalInfoFormAnswers);
        }
    }

    /**
     * Only the first stroke test entry is used. Its name and score fill the field title, and its
     * score goes into the answers.
     */
    private void handleStrokeTestSection(ArrayList<StrokeTestInfo> infoList) {
        if (infoList == null || infoList.size() == 0) return;

        StrokeTestInfo info = infoList.get(0);
        this.strokeTest.setText(getString(R.string.stroke_test_score_title,
                info.getStrokeTestName(), info.getStrokeTestScore()));

        clinicalInfoFormAnswers.setScore(info.getStrokeTestScore());
    }

    /**
     * Up closes the screen without saving or setting a result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
}
