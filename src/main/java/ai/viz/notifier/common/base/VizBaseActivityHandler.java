/*
 * Callbacks through which VizBaseActivity passes its lifecycle events to app-specific logic.
 */
package ai.viz.notifier.common.base;

public interface VizBaseActivityHandler {
    void setCurrentActivity(VizBaseActivity currentActivity);

    void saveLastUsedInSeconds(long timeInSeconds);

    void showOffCallWarning();

    void checkIfUserActive();
}
