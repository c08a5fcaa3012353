/*
 * Keeps a process-wide set of walkthrough names that have been shown, held by a single instance
 * created on the first getInstance call. TooltipManager adds a name when its walkthrough starts,
 * isTooltipSeen queries the set, and revokeTip removes names so they count as unseen again.
 */
package ai.viz.notifier.common.tooltip;

import java.util.HashSet;
import java.util.Set;

public class TooltipsAppearanceManager {

    public static TooltipsAppearanceManager instance;

    private TooltipsAppearanceManager() {
        tipsSeen = new HashSet<>();
    }

    public static TooltipsAppearanceManager getInstance() {
        if (instance == null) {
            instance = new TooltipsAppearanceManager();
        }
        return instance;
    }

    private Set<String> tipsSeen;

    public void tooltipSeen(String tooltipName) {
        tipsSeen.add(tooltipName);
    }

    public boolean isTooltipSeen(String tooltipName) {
        return tipsSeen.contains(tooltipName);
    }

    public void revokeTip(String... args) {
        for (String tooltipName : args) {
            tipsSeen.remove(tooltipName);
        }
    }

}
