/*
 * One stroke test definition loaded by Gson: its names, its score bounds and its ordered
 * questions, each question holding its own choices. It travels as a Parcelable that nests
 * STQuestion lists and, inside those, STChoice lists. getQuestionById finds one question by id.
 */
package ai.viz.notifier.common.stroketest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrokeTest implements Parcelable {

    public static final Creator<StrokeTest> CREATOR = new Creator<StrokeTest>() {
        @Override
        public StrokeTest createFromParcel(Parcel in) {
            return new StrokeTest(in);
        }

        @Override
        public StrokeTest[] newArray(int size) {
            return new StrokeTest[size];
        }
    };
    @SerializedName("test_id")
    private String testId;
    @SerializedName("test_name")
    private String testName;
    @SerializedName("test_long_name")
    private String testLongName;
    /**
     * The score bounds come straight from the JSON; this class only stores and returns them and
     * checks nothing against them.
     */
    @SerializedName("test_min_score")
    private int testMinScore;
    @SerializedName("test_max_score")
    private int testMaxScore;
    @SerializedName("question_list")
    private List<STQuestion> stQuestionList;

    /**
     * Reads three strings, then the two ints, then the question list, which must stay in the same
     * order as writeToParcel.
     */
    protected StrokeTest(Parcel in) {
        testId = in.readString();
        testName = in.readString();
        testLongName = in.readString();
        testMinScore = in.readInt();
        testMaxScore = in.readInt();
        stQuestionList = in.createTypedArrayList(STQuestion.CREATOR);
    }

    public String getTestName() {
        return testName;
    }

    public String getTestLongName() {
        return testLongName;
    }

    public List<STQuestion> getStQuestionList() {
        return stQuestionList;
    }

    public int getTestMinScore() {
        return testMinScore;
    }

    public int getTestMaxScore() {
        return testMaxScore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testId);
        dest.writeString(testName);
        dest.writeString(testLongName);
        dest.writeInt(testMinScore);
        dest.writeInt(testMaxScore);
        dest.writeTypedList(stQuestionList);
    }

    /**
     * Does a linear scan and returns the first question with an equal id, or null if none matches.
     * questionId must be non-null because equals is called on it. The list must also be set, since
     * it is iterated without a check.
     */
    public STQuestion getQuestionById(String questionId) {
        for (STQuestion question : stQuestionList) {
            if (questionId.equals(question.getQuestionId())) {
                return question;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
