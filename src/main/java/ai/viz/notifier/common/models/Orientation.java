/*
 * Lists three view planes, each tied to a short code string. getOrientation maps a code back to
 * its constant, and isSupportedForTranspose accepts a code only when that lookup succeeds.
 * getImageSliceIndexByOrientation chooses which of two slice values applies when moving from one
 * plane's code to another's.
 */
package ai.viz.notifier.common.models;

public enum Orientation {

    SAGITTAL("sag"),
    AXIAL("axl"),
    CORONAL("cor");

    private String name;

    Orientation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the constant name in lowercase, such as "sagittal", which differs from the short
     * code returned by getName.
     */
    public String getDisplayName() {
        return name().toLowerCase();
    }

    /**
     * Case-sensitive exact match on the short code, so "AXL" or null returns null.
     */
    public static Orientation getOrientation(String name) {
        for (Orientation orientation : Orientation.values()) {
            if (orientation.getName().equals(name)) {
                return orientation;
            }
        }
        return null;
    }

    public static boolean isSupportedForTranspose(String orientation) {
        return getOrientation(orientation) != null;
    }

    /**
     * Moving from axial or coronal to sagittal, or from sagittal to coronal, keeps sliceVal; the
     * other three moves return requestedSliceVal. For example, "axl" to "cor" returns
     * requestedSliceVal. Same-plane or unknown pairs fall through to 0, so "axl" to "axl" gives 0.
     * A null currentOrientation throws.
     */
    public static int getImageSliceIndexByOrientation(String currentOrientation,
                                                      String requestedOrientation,
                                                      int sliceVal, int requestedSliceVal) {
        if (currentOrientation.equals(Orientation.AXIAL.getName())
                && requestedOrientation.equals(Orientation.SAGITTAL.getName())) {
            return sliceVal;
        } else if (currentOrientation.equals(Orientation.AXIAL.getName())
                && requestedOrientation.equals(Orientation.CORONAL.getName())) {
            return requestedSliceVal;
        } else if (currentOrientation.equals(Orientation.CORONAL.getName())
                && requestedOrientation.equals(Orientation.SAGITTAL.getName())) {
            return sliceVal;
        } else if (currentOrientation.equals(Orientation.CORONAL.getName())
                && requestedOrientation.equals(Orientation.AXIAL.getName())) {
            return requestedSliceVal;
        } else if (currentOrientation.equals(Orientation.SAGITTAL.getName())
                && requestedOrientation.equals(Orientation.CORONAL.getName())) {
            return sliceVal;
        } else if (currentOrientation.equals(Orientation.SAGITTAL.getName())
                && requestedOrientation.equals(Orientation.AXIAL.getName())) {
            return requestedSliceVal;
        } else {
            return 0;
        }
    }

}
