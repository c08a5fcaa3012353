/*
 * Status entry kinds, keyed by the codes "0" to "3" in the JSON "type" field.
 */
package ai.viz.notifier.demo.patientstatus.model;

import com.google.gson.annotations.SerializedName;

public enum StatusEntryType {
  @SerializedName("0") MESSAGE_STATUS_ENTRY,
  @SerializedName("1") CALL_STATUS_ENTRY,
  @SerializedName("2") NOTIFICATION_STATUS_ENTRY,
  @SerializedName("3") VIEW_STATUS_ENTRY
}
