/*
 * Binds a list of status entries to rows inflated from status_single_message, and passes a pressed
 * call button's contact to the PatientStatusListener given at construction. The list is the
 * caller's own object, set through setStatuses and emptied in place by clearList. Each change
 * calls notifyDataSetChanged, so every visible row binds again.
 */
package ai.viz.notifier.demo.patientstatus.view;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.patientstatus.model.StatusEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter for status entries. Each row is a VizSingleStatusMessage whose call button
 * reports back through the listener.
 */
public class PatientStatusAdapter extends RecyclerView.Adapter<PatientStatusAdapter.PatientStatusViewHolder> {

  private List<StatusEntry> statuses;
  private Context context;
  private PatientStatusListener callback;

  PatientStatusAdapter(Context context, PatientStatusListener callback) {
    this.context = context;
    this.callback = callback;
  }

  /**
   * Keeps the caller's list by reference. clearList later empties that same list.
   */
  void setStatuses(List<StatusEntry> statuses) {
    this.statuses = statuses;
    notifyDataSetChanged();
  }

  @Override
  public PatientStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The cast requires the root of status_single_message to be a VizSingleStatusMessage.
    VizSingleStatusMessage view = (VizSingleStatusMessage) LayoutInflater.from(context)
        .inflate(R.layout.status_single_message, parent, false);
    // Every holder shares the adapter's single listener.
    return new PatientStatusViewHolder(view, callback);
  }
  @Override
  public void onBindViewHolder(PatientStatusViewHolder holder, int position) {
    holder.bind(statuses.get(position));
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so the RecyclerView can lay out before setStatuses runs.
    return statuses != null ? statuses.size() : 0;
  }

  /**
   * This empties the caller's list as well. It throws if setStatuses has not run yet, because
   * statuses is still null.
   */
  void clearList() {
    statuses.clear();
    notifyDataSetChanged();
  }

  static class PatientStatusViewHolder extends RecyclerView.ViewHolder implements VizSingleStudyMessage.SingleMessageListener {

    private VizSingleStatusMessage view;
    private PatientStatusListener callback;

    PatientStatusViewHolder(VizSingleStatusMessage view, PatientStatusListener callback) {
      super(view);
      this.view = view;
      this.callback = callback;
    }

    void bind(final StatusEntry status) {
      // A null entry is skipped, so a recycled row keeps the entry and listener from its last
      // bind.
      if (status == null) {
        return;
      }
      view.setupStatusEntry(status);
      // The listener is set on every bind, so the row reports to whichever holder is currently
      // using it.
      view.setListener(this);
    }

    /**
     * Contacts without a phone number are ignored. The view applies the same check before calling
     * here.
     */
    @Override public void onPhoneCallButtonPressed(Contact contact) {
      if (contact.getPhoneNumber() != null) {
        callback.onPatientStatusItemClicked(contact);
      }
    }
  }

  /**
   * Called only with contacts that have a phone number.
   */
  public interface PatientStatusListener {
    void onPatientStatusItemClicked(Contact contact);
  }
}
