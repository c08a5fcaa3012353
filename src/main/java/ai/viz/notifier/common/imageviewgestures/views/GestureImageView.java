/*
 * An ImageView that hands every touch event to its own GestureController, so gestures move, scale
 * and rotate the view itself. Settings and the single-finger listener are reached through
 * getController() and setSingleTouchDragListener.
 */
package ai.viz.notifier.common.imageviewgestures.views;

import ai.viz.notifier.common.imageviewgestures.GestureController;
import ai.viz.notifier.common.imageviewgestures.OnSingleTouchDragListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that zooms, pans and (when enabled in the settings) rotates itself under the
 * user's fingers. The gestures change the view's own scale, position and rotation; see
 * {@link GestureController}.
 */
public class GestureImageView extends ImageView {

    /**
     * Built with this view, so the controller reads and changes this view's matrix, position and
     * transform. Created once per view and kept for its whole life.
     */
    private final GestureController controller = new GestureController(this);

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureController getController() {
        return controller;
    }

    /**
     * With a listener, a single finger reports its drag to it instead of panning. Null clears it.
     */
    public void setSingleTouchDragListener(OnSingleTouchDragListener listener) {
        controller.setSingleTouchDragListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller always returns true. This view therefore consumes every touch stream, and
        // ImageView's own touch handling (clicks, long presses) does not run.
        return controller.onTouch(event);
    }
}
