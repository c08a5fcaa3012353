/*
 * Fixed record of one answered question: the question id, the chosen choice id and that choice's
 * score. Gson reads it through the serialized names, and it can be passed between components as a
 * Parcelable.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class STAnswer implements Parcelable {

    public static final Creator<STAnswer> CREATOR = new Creator<STAnswer>() {
        @Override
        public STAnswer createFromParcel(Parcel in) {
            return new STAnswer(in);
        }

        @Override
        public STAnswer[] newArray(int size) {
            return new STAnswer[size];
        }
    };
    @SerializedName("questionId")
    private final String questionId;
    @SerializedName("choiceId")
    private final String choiceId;
    @SerializedName("score")
    private final int score;

    public STAnswer(String questionId, String choiceId, int score) {
        this.questionId = questionId;
        this.choiceId = choiceId;
        this.score = score;
    }

    /**
     * Reads two strings and then an int, in exactly the order writeToParcel writes them. Changing
     * either side alone would shift the fields into the wrong slots.
     */
    protected STAnswer(Parcel in) {
        questionId = in.readString();
        choiceId = in.readString();
        score = in.readInt();
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getChoiceId() {
        return choiceId;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(choiceId);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
