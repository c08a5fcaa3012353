/*
 * Preset made of a thickness and a unit. It is formatted for display and converted to millimetres
 * to count how many slices of a given step size fit.
 */
package ai.viz.notifier.common.models;

import java.util.Locale;

public class MipPreset implements Preset {

    private float thickness;
    private String unit;

    public float getThickness() {
        return thickness;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String getDisplayName() {
        // The US locale fixes the decimal separator as a dot: thickness 5 with unit "MM" shows as
        // "5.0mm". A null unit throws.
        return String.format(Locale.US, "%.1f%s",
                getThickness(), getUnit().toLowerCase());
    }

    /**
     * Only "cm", in any case, is scaled: 1.5 cm becomes 15. Every other unit is returned
     * unchanged.
     */
    public float getThicknessInMM() {
        if (getUnit().toLowerCase().equals("cm")) {
            return 10f * getThickness();
        }
        return getThickness();
    }

    public int getNumSlices(float stepSizeMM) {
        // The division is truncated and floored at 1. A 15 mm thickness with step 4 gives 3
        // slices; 2 mm with step 4 gives 0, which is raised to 1.
        return Math.max(1, (int) (getThicknessInMM() / stepSizeMM));
    }
}
