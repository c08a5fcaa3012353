/*
 * Holds one toggle choice: fixed display text, position and numeric value, plus a mutable selected
 * flag. VizToggleGroupView's adapter flips that flag on each tap and reads it back when answers
 * are collected.
 */
package ai.viz.notifier.common.clinicalinfo;

public class ToggleItem {
    private final String text;
    private final int ordinal;
    private final int value;
    private boolean selected;

    public ToggleItem(String text, int ordinal, int value, boolean selected) {
        this.text = text;
        this.ordinal = ordinal;
        this.value = value;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
