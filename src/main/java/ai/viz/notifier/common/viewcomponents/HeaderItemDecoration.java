/*
 * Draws a sticky section header over a RecyclerView. In each draw pass it inflates the header for
 * the section of the first visible child and binds it through the adapter's StickyHeaderInterface.
 * It measures the header at the list's width and draws it at the top of the list. If the child
 * under the header's bottom edge is itself a header, the pinned one is shifted up so the two
 * touch, which makes the next section push it out.
 */
package ai.viz.notifier.common.viewcomponents;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the section header of the list's top row pinned over the top of the list. When the next
 * section's header reaches it, the pinned header is pushed up and out. The adapter tells where
 * the headers are through StickyHeaderInterface.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies header positions, layouts and data; usually the list's adapter.
     */
    private final StickyHeaderInterface listener;

    /**
     * recyclerView is the list this decoration is added to; its adapter is the listener.
     */
    public HeaderItemDecoration(RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base does nothing, but calling it keeps later changes to ItemDecoration harmless.
        super.onDrawOver(canvas, parent, state);

        View topChild = parent.getChildAt(0);
        // With no child or no data there is nothing to pin, and nothing is drawn.
        if (topChild == null || listener.isEmpty()) {
            return;
        }

        // NO_POSITION happens for a child being removed or not yet bound, so this frame draws no
        // header.
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // A new header view is inflated, bound and measured on every frame the list draws.
        View header = getHeaderViewForItem(topChildPosition, parent);
        // The header is laid out at 0, so its bottom equals its height, which is the list row
        // where it ends.
        int contactPoint = header.getBottom();
        View childInContact = getChildInContact(parent, contactPoint);
        int childInContactPosition = childInContact != null
                ? parent.getChildAdapterPosition(childInContact) : RecyclerView.NO_POSITION;

        canvas.save();
        // The next section's header pushes the pinned one up as it scrolls under it.
        if (childInContactPosition != RecyclerView.NO_POSITION && listener.isHeader(childInContactPosition)) {
            // Example: a 48 px header with the next header's top at 30 shifts by -18. The pinned
            // header's bottom then meets the incoming header's top.
            canvas.translate(0, childInContact.getTop() - header.getHeight());
        }
        // Drawn while the canvas is still translated; restore below undoes the shift for other
        // decorations.
        header.draw(canvas);
        canvas.restore();
    }

    private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
        int headerPosition = listener.getHeaderPositionForItem(itemPosition);
        View header = LayoutInflater.from(parent.getContext())
                .inflate(listener.getHeaderLayout(headerPosition), parent, false);
        listener.bindHeaderData(header, headerPosition);
        fixLayoutSize(parent, header);
        return header;
    }

    /**
     * The header is never added to the list, so it is measured and laid out here at the list's
     * width.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        // UNSPECIFIED height lets the header take its natural height, which is not limited by the
        // list's.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // The list's horizontal padding is subtracted, so a MATCH_PARENT header is as wide as the
        // list's content.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // Placed at the origin; onDrawOver moves it with canvas transforms only.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A child contains the point when its top is at or above it and its bottom is below
            // it. A child ending exactly at the point does not count, because the next one starts
            // there.
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        // Null when no child spans the point, for example in a gap between rows; no push is then
        // applied.
        return null;
    }

    public interface StickyHeaderInterface {

        /**
         * The position of the header of the section that holds itemPosition.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * The layout resource the header at headerPosition is inflated from.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * Fills the freshly inflated header with the data of the section at headerPosition.
         */
        void bindHeaderData(View header, int headerPosition);

        /**
         * A true result for the row under the pinned header's bottom edge starts the push-up.
         */
        boolean isHeader(int itemPosition);

        /**
         * True when there is nothing to pin a header over.
         */
        boolean isEmpty();
    }
}
