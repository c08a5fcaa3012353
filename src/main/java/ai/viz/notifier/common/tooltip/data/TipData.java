/*
 * Holds the text for one tip: a title, an optional description, optional primary and secondary
 * button labels and an optional step count. Instances are made only through the nested Builder,
 * because the constructor is private and there are no setters. Any value the builder was not given
 * stays null, and TipView makes visible only the optional parts that are not null.
 */
package ai.viz.notifier.common.tooltip.data;

public class TipData {

    private String title;
    private String description;
    private String primaryButtonTitle;
    private String secondaryButtonTitle;

    private StepCount step;

    private TipData() {
        // use builder
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondaryButtonTitle() {
        return secondaryButtonTitle;
    }

    public String getPrimaryButtonTitle() {
        return primaryButtonTitle;
    }

    public StepCount getStep() {
        return step;
    }

    public static class Builder {

        private String title;
        private String description;
        private String primaryButtonTitle;
        private String secondaryButtonTitle;

        private StepCount step;

        public Builder(String mainTitle) {
            title = mainTitle;
        }

        public Builder withDescription(String tipDescription) {
            description = tipDescription;
            return this;
        }

        public Builder withSecondaryButton(String buttonTitle) {
            secondaryButtonTitle = buttonTitle;
            return this;
        }

        public Builder withPrimaryButtonTitle(String buttonTitle) {
            primaryButtonTitle = buttonTitle;
            return this;
        }

        public Builder withStepCount(int currentStep, int totalStepsCount) {
            step = new StepCount(currentStep, totalStepsCount);
            return this;
        }


        /**
         * Each build copies the builder's current values, so one builder can produce several
         * instances, and later builder calls change none that are already built; those instances
         * share the same StepCount object.
         */
        public TipData build() {
            TipData data = new TipData();
            data.title = title;
            data.description = description;
            data.primaryButtonTitle = primaryButtonTitle;
            data.secondaryButtonTitle = secondaryButtonTitle;
            data.step = step;
            return data;
        }
    }
}
