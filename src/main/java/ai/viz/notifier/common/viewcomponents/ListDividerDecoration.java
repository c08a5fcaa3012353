/*
 * Adds a divider of about one density-independent pixel between rows of a vertical RecyclerView.
 * getItemOffsets reserves the space below each row but the last, and onDraw fills that space with
 * the divider colour.
 */
package ai.viz.notifier.common.viewcomponents;

import ai.viz.notifier.common.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line under every row of a vertical list except the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public ListDividerDecoration(Context context) {
        paint.setColor(context.getResources().getColor(R.color.vizListDivider));
        // About 1dp in pixels: density 2.75 gives 3 px. The max keeps it at least 1 px when
        // rounding gives 0.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Compared by adapter position against the item count, so only the data set's final row
        // gets no gap.
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        // Space goes below the row, which is where onDraw paints the line.
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Skips the last child on screen. When a list continues below the screen this leaves that
        // child without a line until the next one scrolls in.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line fills the offset gap starting at the child's bottom.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
