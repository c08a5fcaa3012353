/*
 * One selectable answer to a question, with its id, display text and score loaded by Gson, plus a
 * public flag that tracks whether it is selected.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class STChoice implements Parcelable {

    public static final Creator<STChoice> CREATOR = new Creator<STChoice>() {
        @Override
        public STChoice createFromParcel(Parcel in) {
            return new STChoice(in);
        }

        @Override
        public STChoice[] newArray(int size) {
            return new STChoice[size];
        }
    };
    @SerializedName("choice_id")
    private String choiceId;
    @SerializedName("text")
    private String text;
    @SerializedName("score")
    private int score;

    /**
     * This flag is not written to the parcel, so a choice restored from a Parcel always starts
     * unselected.
     */
    public boolean isSelected;

    /**
     * Field order must mirror writeToParcel: choice id, text, then score.
     */
    protected STChoice(Parcel in) {
        choiceId = in.readString();
        text = in.readString();
        score = in.readInt();
    }

    public String getChoiceId() {
        return choiceId;
    }

    public String getText() {
        return text;
    }

    public int getScore() {
        return score;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(choiceId);
        dest.writeString(text);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
