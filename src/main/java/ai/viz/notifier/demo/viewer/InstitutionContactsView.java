/*
 * Builds an alert dialog listing institution contacts by display name, titled with the institution
 * of the patient's latest study. Tapping any row opens the activity's get-in-touch screen,
 * whichever row was chosen, and the cancel button only closes the dialog.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.InstitutionContact;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.R;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class InstitutionContactsView {

    private AlertDialog dialog;

    public InstitutionContactsView(final BasePatientActivity activity, List<InstitutionContact> results, Patient patient) {
        // Labels keep the order of results, so index i in the click callback matches
        // results.get(i).
        final String[] items = new String[results.size()];
        for(int i = 0; i< results.size(); i++){
            items[i] = results.get(i).getDisplayName();
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.contacts_view_title, patient.getLatestStudy().getInstitutionName()))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.openGetInTouchScreen();
                    }
                })
                .setNegativeButton(R.string.settings_about_dialog_cancel, null)
                .create();
    }
}
