/*
 * Reuses the study message cell to show one StatusEntry. It strips the bubble styling from the
 * message view and fills text, time and contact through setupCellData. It then places an icon
 * before the text according to the entry type.
 */
package ai.viz.notifier.demo.patientstatus.view;

import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.patientstatus.model.StatusEntry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VizSingleStatusMessage extends VizSingleStudyMessage {

  public VizSingleStatusMessage(Context context) {
    this(context, null);
  }

  public VizSingleStatusMessage(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VizSingleStatusMessage(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public VizSingleStatusMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setupStatusEntry(StatusEntry statusEntry) {
    TextView tvMessage = findViewById(R.id.message);
    tvMessage.setBackground(null);
    tvMessage.setPadding(0, 0, 0, 0);

    // If the entry's contact is null, setupCellData returns without setting the text or time, but
    // the icon steps below still run.
    setupCellData(statusEntry.getText(), statusEntry.getCreatedAt(), statusEntry.getContact(), true); //status is read

    // Clears any icon left by an earlier call, so MESSAGE_STATUS_ENTRY and any unmatched type show
    // no icon.
    tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

    switch (statusEntry.getEntryType()) {
      case CALL_STATUS_ENTRY:
        tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
        break;

      case NOTIFICATION_STATUS_ENTRY:
        tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_notification, 0, 0, 0);
        break;

      case VIEW_STATUS_ENTRY:
        tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_view, 0, 0, 0);
        break;

      default:
        break;
    }
  }
}
