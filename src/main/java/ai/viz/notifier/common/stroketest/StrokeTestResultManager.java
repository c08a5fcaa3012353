/*
 * Single shared entry point for saving a test result: the instance is created on the first
 * getInstance call, and saveScore hands each result to the handler when one is set.
 */
package ai.viz.notifier.common.stroketest;

import ai.viz.notifier.common.stroketest.model.StrokeTestResult;

public final class StrokeTestResultManager {

    private static StrokeTestResultManager instance = null;
    private StrokeTestResultHandler handler = null;

    public interface StrokeTestResultCallBack {
        void savedSuccess(StrokeTestResult strokeTestResult);
    }

    private StrokeTestResultManager() {
    }

    public static StrokeTestResultManager getInstance() {
        if (instance == null)
            instance = new StrokeTestResultManager();
        return instance;
    }

    /**
     * With no handler, the callback runs at once on the caller's thread with the same result
     * object, so the caller sees success without any storage step.
     */
    public void saveScore(StrokeTestResult strokeTestResult, StrokeTestResultCallBack callBack) {
        if (handler != null)
            handler.execute(strokeTestResult, callBack);
        else
            callBack.savedSuccess(strokeTestResult);
    }

}
