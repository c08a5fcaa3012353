/*
 * One status row as Gson reads it: its type, display text, creation time and contact, exposed
 * through read-only getters and a debug toString.
 */
package ai.viz.notifier.demo.patientstatus.model;

import ai.viz.notifier.common.models.Contact;

import com.google.gson.annotations.SerializedName;

public class StatusEntry {
  @SerializedName("type") private StatusEntryType entryType;
  @SerializedName("text") private String text;
  /**
   * The message cell formats this value with a DateFormat, so it is read as epoch milliseconds.
   */
  @SerializedName("created_at") private long createdAt;
  @SerializedName("contact") private Contact contact;

  public String getText() {
    return text;
  }

  public StatusEntryType getEntryType() {
    return entryType;
  }

  public Contact getContact() {
    return contact;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "{" + "text: " + text + ", " + "type: " + entryType + ", " + "contact: " + contact + ", " + "created: " +
        createdAt + "}";
  }
}
