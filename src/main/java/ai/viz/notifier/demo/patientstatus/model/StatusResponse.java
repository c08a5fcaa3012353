/*
 * Top-level Gson wrapper whose single field holds the "status" object.
 */
package ai.viz.notifier.demo.patientstatus.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
  @SerializedName("status")
  private Status status;

  public Status getStatus() {
    return status;
  }
}
