/*
 * A Serializable form of the same two favourite fields, with the same JSON keys.
 */
package ai.viz.notifier.common.models.patientList;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class FavoriteDescriptionSerializable implements Serializable {
	@SerializedName("is_favourite")
	private boolean isFavourite;
	@SerializedName("favourite_comment")
	private String note;
}
