/*
 * Parcelable Gson model of an institution tree, where each node holds an id, a name, two flags and
 * a list of child institutions of the same type. Parcelling recurses through the children: they
 * are written as a typed list and rebuilt with this class's own CREATOR.
 */
package ai.viz.notifier.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Institution implements Parcelable {

    @SerializedName("viz_institution_id")
    private int institutionId;

    @SerializedName("viz_institution_name")
    private String institutionName;

    @SerializedName("selected")
    private boolean selected;

    @SerializedName("selectable")
    private boolean selectable;

    @SerializedName("sub_institutions")
    private List<Institution> subInstitutions;

    /**
     * The read order must match writeToParcel: id, name, selected, selectable, then the children.
     */
    protected Institution(Parcel in) {
        institutionId = in.readInt();
        institutionName = in.readString();
        selected = in.readByte() != 0;
        selectable = in.readByte() != 0;
        // createTypedArrayList calls CREATOR for each child, which runs this constructor again for
        // every nested level. A null list written by writeTypedList reads back as null, not as an
        // empty list.
        subInstitutions = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Institution> CREATOR = new Creator<Institution>() {
        @Override
        public Institution createFromParcel(Parcel in) {
            return new Institution(in);
        }

        @Override
        public Institution[] newArray(int size) {
            return new Institution[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(institutionId);
        dest.writeString(institutionName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeTypedList(subInstitutions);
    }
}
