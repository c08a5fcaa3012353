/*
 * Enlarges the tappable area of a view by installing a TouchDelegate on its parent. The delegate
 * is computed on a posted runnable, so it is set after the parent's queued layout.
 */
package ai.viz.notifier.common.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class VizTouchUtils {

    /**
     * Makes taps up to extraPx pixels outside the view, on its parent, reach the view. It is done
     * after the parent's next layout, when the view's bounds are known. A parent holds one touch
     * delegate, so the last view set up on a parent keeps it.
     */
    public static void increaseHitArea(final View view, final int extraPx) {
        // The view must already be attached to a parent that is a View when this is called.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect hitRect = new Rect();
                // getHitRect gives the bounds in the parent's coordinates, which is what the
                // parent's TouchDelegate tests against.
                view.getHitRect(hitRect);
                // A negative inset grows the rectangle; for example a 40×40 rect with extraPx 10
                // becomes 60×60.
                hitRect.inset(-extraPx, -extraPx);
                parent.setTouchDelegate(new TouchDelegate(hitRect, view));
            }
        });
    }
}
