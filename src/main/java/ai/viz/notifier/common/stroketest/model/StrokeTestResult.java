/*
 * Collects answers to one test while keeping a running total score. Answers are keyed by question
 * id in a LinkedHashMap, so they stay in the order in which each question was first answered. The
 * result can be parceled or turned into ContentValues that map each question id to the chosen
 * choice id.
 */
package ai.viz.notifier.common.stroketest.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class StrokeTestResult implements Parcelable {

    public static final Creator<StrokeTestResult> CREATOR = new Creator<StrokeTestResult>() {
        @Override
        public StrokeTestResult createFromParcel(Parcel in) {
            return new StrokeTestResult(in);
        }

        @Override
        public StrokeTestResult[] newArray(int size) {
            return new StrokeTestResult[size];
        }
    };
    private Map<String, STAnswer> stAnswerMap = new LinkedHashMap<>();
    private int totalScore;

    public StrokeTestResult() {
    }

    /**
     * Starts with a total but no answers, so checkCompleteTest fails unless questionCount is 0.
     */
    public StrokeTestResult(int totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * The total is read first, then a count, then that many pairs of key and STAnswer, exactly as
     * writeToParcel lays them out.
     */
    protected StrokeTestResult(Parcel in) {
        totalScore = in.readInt();
        int answerCount = in.readInt();
        for (int i = 0; i < answerCount; i++) {
            stAnswerMap.put(in.readString(), in.readParcelable(STAnswer.class.getClassLoader()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalScore);
        dest.writeInt(stAnswerMap.size());
        for (Map.Entry<String, STAnswer> entry : stAnswerMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Answering a question again replaces the earlier answer and adjusts the total by the
     * difference. For example, with a total of 7 and an earlier score of 2 on that question, a new
     * choice worth 5 gives 7 + 5 - 2 = 10.
     */
    public void addAnswer(String questionId, STChoice choice) {
        STAnswer answer = new STAnswer(questionId, choice.getChoiceId(), choice.getScore());
        STAnswer replacedAnswer = stAnswerMap.put(questionId, answer);

        int replacedAnswerScore = 0;
        if (replacedAnswer != null) {
            replacedAnswerScore = replacedAnswer.getScore();
        }
        totalScore += choice.getScore() - replacedAnswerScore;
    }

    /**
     * True when the number of distinct answered questions equals questionCount; answering the same
     * question again does not raise the count.
     */
    public boolean checkCompleteTest(int questionCount) {
        return stAnswerMap.values().size() == questionCount;
    }

    public STAnswer getAnswerById(String questionId) {
        return stAnswerMap.get(questionId);
    }

    public int getTotalScore() {
        return totalScore;
    }

    public ContentValues getStrokeTestResultMap() {
        ContentValues result = new ContentValues();
        for (Map.Entry<String, STAnswer> entry : stAnswerMap.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getChoiceId());
        }

        return result;
    }
}
