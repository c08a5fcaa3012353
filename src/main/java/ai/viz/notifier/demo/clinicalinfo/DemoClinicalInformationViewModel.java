/*
 * Demo view model that feeds canned form data from DemoPatientData and reports each submission as
 * successful without sending anything.
 */
package ai.viz.notifier.demo.clinicalinfo;

import ai.viz.notifier.common.clinicalinfo.ClinicalInfoFormAnswers;
import ai.viz.notifier.common.clinicalinfo.ClinicalInfoFormInfo;
import ai.viz.notifier.common.clinicalinfo.ClinicalInfoViewModel;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class DemoClinicalInformationViewModel extends ClinicalInfoViewModel {

    @Override
    protected void loadFormData() {
        ClinicalInfoFormInfo clinicalInfoFormData = DemoPatientData.getClinicalInfoFormData();
        // postValue can be called off the main thread; observers receive the value on the main
        // thread.
        notifyTeamFormInfoMutableLiveData.postValue(clinicalInfoFormData);
    }

    @Override
    protected void loadClinicalDetails(String patientID) {
    }

    @Override
    public LiveData<Boolean> setNotifyTeamFormInfo(String patientID, ClinicalInfoFormAnswers answers) {
        if (notifyTeamSubmitAnswerLiveData == null) {
            notifyTeamSubmitAnswerLiveData = new MutableLiveData<>();
        }
        // A Handler built with no Looper argument binds to the calling thread, so this must run on
        // a thread with a Looper; posting delays setValue until after the LiveData is returned,
        // and repeated calls reuse the same LiveData.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                notifyTeamSubmitAnswerLiveData.setValue(true);
            }
        });
        return notifyTeamSubmitAnswerLiveData;
    }
}
