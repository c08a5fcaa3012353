/*
 * Holds one shared, in-memory demo case type. Before setCurrentType is called, or after it is
 * given null, currentType is null and both checks return false.
 */
package ai.viz.notifier.demo.utils;

public class DemoCaseUtils {

    public enum DemoCaseType {
        LVO,
        ICH
    }

    private static DemoCaseUtils instance;
    private DemoCaseType currentType;

    private DemoCaseUtils() {

    }

    public static DemoCaseUtils getInstance() {
        if (instance == null) {
            instance = new DemoCaseUtils();
        }

        return instance;
    }

    public void setCurrentType(DemoCaseType currentType) {
        this.currentType = currentType;
    }

    public boolean isDemoCaseLvo() {
        return currentType == DemoCaseType.LVO;
    }

    public boolean isDemoCaseIch() {
        return currentType == DemoCaseType.ICH;
    }
}
