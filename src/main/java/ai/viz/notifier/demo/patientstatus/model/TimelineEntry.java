/*
 * One timeline item, a description and a time, read by Gson and exposed only through toString.
 */
package ai.viz.notifier.demo.patientstatus.model;

import com.google.gson.annotations.SerializedName;

public class TimelineEntry {
  @SerializedName("description") private String description;
  @SerializedName("time") private long time;

  @Override
  public String toString() {
    return "{" + "description: " + description + ", " + "time: " + time + "}";
  }
}
