/*
 * Hook that receives a finished test result together with the callback that
 * StrokeTestResultManager passes through to it.
 */
package ai.viz.notifier.common.stroketest;

import ai.viz.notifier.common.stroketest.model.StrokeTestResult;

public interface StrokeTestResultHandler {
    void execute(StrokeTestResult strokeTestResult, StrokeTestResultManager.StrokeTestResultCallBack callBack);
}
