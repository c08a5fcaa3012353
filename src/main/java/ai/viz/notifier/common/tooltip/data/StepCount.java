/*
 * Holds a tip's step number and the total step count, fixed at construction, for the step
 * indicator that TipView shows.
 */
package ai.viz.notifier.common.tooltip.data;

public class StepCount {

    private int step;
    private int totalStepsCount;

    public StepCount(int currentStep, int totalStepsCount) {
        this.step = currentStep;
        this.totalStepsCount = totalStepsCount;
    }

    public int getStep() {
        return step;
    }

    public int getTotalStepsCount() {
        return totalStepsCount;
    }
}
