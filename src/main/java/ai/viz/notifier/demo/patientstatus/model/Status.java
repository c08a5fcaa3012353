/*
 * Gson model of the "status" object: scan time, timeline entries and status entries. Only the
 * status entries are exposed to callers, and toString prints everything for debugging.
 */
package ai.viz.notifier.demo.patientstatus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Status {
  @SerializedName("scan_time") private long scanTime;
  @SerializedName("timeline") private List<TimelineEntry> timelineEntries;
  @SerializedName("statuses") private List<StatusEntry> statusEntries;

  public List<StatusEntry> getStatusEntries() {
    return statusEntries;
  }

  @Override
  public String toString() {
    // Prints status entries, then timeline entries, then scanTime. Every item is followed by ", ",
    // so two entries print as "[a, b, ]".
    StringBuilder builder = new StringBuilder();
    builder.append("statusEntries: [");
    for (StatusEntry entry : statusEntries) {
      builder.append(entry).append(", ");
    }
    builder.append("]\ntimelineEntries: [");
    for (TimelineEntry entry : timelineEntries) {
      builder.append(entry).append(", ");
    }
    builder.append("]\n");
    builder.append("scanTime: " + scanTime);
    return builder.toString();
  }
}
