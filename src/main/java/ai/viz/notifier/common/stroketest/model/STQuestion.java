/*
 * A single test question loaded by Gson, whose JSON answers array becomes its list of STChoice
 * objects. getChoiceById picks one of those choices out by id, and parceling nests the whole
 * choice list.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class STQuestion implements Parcelable {

    public static final Creator<STQuestion> CREATOR = new Creator<STQuestion>() {
        @Override
        public STQuestion createFromParcel(Parcel in) {
            return new STQuestion(in);
        }

        @Override
        public STQuestion[] newArray(int size) {
            return new STQuestion[size];
        }
    };
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("notes")
    private String notes;
    @SerializedName("answers")
    private List<STChoice> choiceList;

    protected STQuestion(Parcel in) {
        questionId = in.readString();
        title = in.readString();
        description = in.readString();
        notes = in.readString();
        // The choices are read with STChoice.CREATOR after the four strings, matching the
        // writeTypedList call that ends writeToParcel.
        choiceList = in.createTypedArrayList(STChoice.CREATOR);
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public List<STChoice> getChoiceList() {
        return choiceList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(notes);
        dest.writeTypedList(choiceList);
    }

    /**
     * Returns null when there is no list or when no choice matches. Every stored choice needs a
     * non-null id because equals is called on it, while a null argument simply matches nothing.
     */
    public STChoice getChoiceById(String choiceId) {
        if (getChoiceList() == null) {
            return null;
        }

        for (STChoice choice : getChoiceList()) {
            if (choice.getChoiceId().equals(choiceId)) {
                return choice;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
