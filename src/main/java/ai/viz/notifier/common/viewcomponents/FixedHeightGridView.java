/*
 * Describes a GridView whose expanded mode measures it at full content height, for nesting in a
 * scrolling parent. Outside that mode it measures exactly as GridView does.
 */
package ai.viz.notifier.common.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling screen. Once expanded it measures to the height of its whole
 * content instead of scrolling on its own.
 */
public class FixedHeightGridView extends GridView {

    /**
     * Starts false, so the grid measures and scrolls like a plain GridView until
     * setExpanded(true).
     */
    private boolean expanded = false;

    public FixedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest AT_MOST height lets the grid lay out every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Measuring is what reads the flag, so a new layout pass is needed for the change to show.
        requestLayout();
    }
}
