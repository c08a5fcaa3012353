/*
 * Abstract ViewModel that hands out LiveData for form options and clinical details and leaves the
 * actual loading to subclasses. Form options load once per LiveData instance, while clinical
 * details reload on every call. Subclasses post results into the protected MutableLiveData fields
 * and add their subscriptions to disposables, which are cleared when the ViewModel is cleared.
 */
package ai.viz.notifier.common.clinicalinfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public abstract class ClinicalInfoViewModel extends ViewModel {
    protected MutableLiveData<ClinicalDetailsContainer> clinicalDetailsMutableLiveData = null;
    protected MutableLiveData<ClinicalInfoFormInfo> notifyTeamFormInfoMutableLiveData = null;
    protected MutableLiveData<Boolean> notifyTeamSubmitAnswerLiveData = null;

    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * loadFormData runs only when the LiveData is first created; later calls return the same
     * instance without reloading.
     */
    public LiveData<ClinicalInfoFormInfo> getNotifyTeamFormInfo(String patientId) {
        if (notifyTeamFormInfoMutableLiveData == null) {
            notifyTeamFormInfoMutableLiveData = new MutableLiveData<>();
            loadFormData();
        }
        return notifyTeamFormInfoMutableLiveData;
    }

    /**
     * Unlike form info, this reloads on every call but reuses one LiveData, so existing observers
     * receive the new result.
     */
    public LiveData<ClinicalDetailsContainer> getClinicalDetails(String patientId) {
        if(clinicalDetailsMutableLiveData == null) {
            clinicalDetailsMutableLiveData = new MutableLiveData<>();
        }
        loadClinicalDetails(patientId);
        return clinicalDetailsMutableLiveData;
    }

    public abstract LiveData<Boolean> setNotifyTeamFormInfo(String patientId, ClinicalInfoFormAnswers infoFormAnswers);

    protected abstract void loadFormData();
    protected abstract void loadClinicalDetails(String patientId);

    @Override
    protected void onCleared() {
        super.onCleared();
        if(disposables != null){
            //Clear previous disposables
            disposables.clear();
            notifyTeamFormInfoMutableLiveData = null;
            notifyTeamSubmitAnswerLiveData = null;
        }
    }
}
