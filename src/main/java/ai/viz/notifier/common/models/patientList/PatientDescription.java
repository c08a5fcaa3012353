/*
 * Summarises one patient for a list, filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The favourite details travel as a nested
 * FavoriteDescription Parcelable. The highlighting_applications list of integers is copied into a
 * new list on read. equals and hashCode cover the same eleven fields, so equal instances always
 * hash alike.
 */
package ai.viz.notifier.common.models.patientList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class PatientDescription implements Parcelable {
	@SerializedName("viz_patient_id")
	private String vizPatientId;
	@SerializedName("institution_name")
	private String institutionName;
	@SerializedName("medical_record_number")
	private String medicalRecordNumber;
	@SerializedName("name")
	private String name;
	@SerializedName("sex")
	private String sex;
	@SerializedName("age")
	private int patientAge;
	@SerializedName("is_new")
	private boolean isNew;
	@SerializedName("unread_comments_count")
	private int unReadCommentsCount;
	@SerializedName("favourite_details")
	private FavoriteDescription favoriteDescription;
	@SerializedName("highlighting_applications")
	private List<Integer> supportedProducts;
	@SerializedName("first_acquired_ts")
	private long timeStamp;

	/**
	 * Each read must match the type and position of its write in writeToParcel. Adding, removing
	 * or reordering a field on one side only would shift every later value.
	 */
	protected PatientDescription(Parcel in) {
		vizPatientId = in.readString();
		institutionName = in.readString();
		medicalRecordNumber = in.readString();
		name = in.readString();
		sex = in.readString();
		patientAge = in.readInt();
		isNew = in.readByte() != 0;
		unReadCommentsCount = in.readInt();
		// Returns null when null was written, so a patient without favourite details keeps a null
		// field after a round trip.
		favoriteDescription = in.readParcelable(FavoriteDescription.class.getClassLoader());
		List<Integer> list = new ArrayList<>();
		// Reading with a null class loader relies on the list holding only Integer values.
		in.readList(list, null);
		// Always a fresh non-empty-or-empty list, never null, after reading from a Parcel.
		supportedProducts = new ArrayList<>();
		if (list.size()>0) {
			supportedProducts.addAll(list);
		}
		// Read last because the timestamp is written last.
		timeStamp = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vizPatientId);
		dest.writeString(institutionName);
		dest.writeString(medicalRecordNumber);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeInt(patientAge);
		dest.writeByte((byte) (isNew ? 1 : 0));
		dest.writeInt(unReadCommentsCount);
		// flags is passed through to the nested object's own writeToParcel.
		dest.writeParcelable(favoriteDescription, flags);
		// Always written (a null list is written as empty) so the reader stays aligned
		dest.writeList(supportedProducts);
		dest.writeLong(timeStamp);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PatientDescription> CREATOR = new Creator<PatientDescription>() {
		@Override
		public PatientDescription createFromParcel(Parcel in) {
			return new PatientDescription(in);
		}

		@Override
		public PatientDescription[] newArray(int size) {
			return new PatientDescription[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PatientDescription)) return false;
		PatientDescription that = (PatientDescription) o;
		// Primitives are compared first, then the reference fields through Objects.equals, which
		// treats two nulls as equal.
		return patientAge == that.patientAge &&
			isNew == that.isNew &&
			unReadCommentsCount == that.unReadCommentsCount &&
			timeStamp == that.timeStamp &&
			Objects.equals(vizPatientId, that.vizPatientId) &&
			Objects.equals(institutionName, that.institutionName) &&
			Objects.equals(medicalRecordNumber, that.medicalRecordNumber) &&
			Objects.equals(name, that.name) &&
			Objects.equals(sex, that.sex) &&
			Objects.equals(favoriteDescription, that.favoriteDescription) &&
			Objects.equals(supportedProducts, that.supportedProducts);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so objects that compare equal give the same hash.
		return Objects.hash(vizPatientId, institutionName, medicalRecordNumber, name, sex, patientAge, isNew, unReadCommentsCount, favoriteDescription, supportedProducts, timeStamp);
	}
}
