/*
 * Carries a patient's favourite flag and comment. Gson fills it from JSON, and Parcelable lets it
 * pass between Android components. writeToParcel and the Parcel constructor must handle the fields
 * in the same order. Equality and hash use both fields, so equal objects hash alike.
 */
package ai.viz.notifier.common.models.patientList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("unused")
public class FavoriteDescription implements Parcelable {
	@SerializedName("is_favourite")
	private boolean isFavourite;
	@SerializedName("favourite_comment")
	private String note;

	/**
	 * Reads in the order writeToParcel writes: the flag as one byte, where any non-zero value is
	 * true, then the note.
	 */
	protected FavoriteDescription(Parcel in) {
		isFavourite = in.readByte() != 0;
		note = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (isFavourite ? 1 : 0));
		dest.writeString(note);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<FavoriteDescription> CREATOR = new Creator<FavoriteDescription>() {
		@Override
		public FavoriteDescription createFromParcel(Parcel in) {
			return new FavoriteDescription(in);
		}

		@Override
		public FavoriteDescription[] newArray(int size) {
			return new FavoriteDescription[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof also accepts subclasses as equal when their fields match.
		if (!(o instanceof FavoriteDescription)) return false;
		FavoriteDescription that = (FavoriteDescription) o;
		return isFavourite == that.isFavourite &&
			Objects.equals(note, that.note);
	}

	@Override
	public int hashCode() {
		return Objects.hash(isFavourite, note);
	}
}
