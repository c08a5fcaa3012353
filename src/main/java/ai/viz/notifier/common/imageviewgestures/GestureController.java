/*
 * Converts touches on a view into changes to that view's own transform. onTouch maps each event
 * into parent coordinates and passes it to handleTouch. handleTouch reduces the event to at most
 * two fingers: their midpoint, their distance and their angle. It compares these with the state
 * kept from the previous event, and only applies a change when a move keeps the same finger count.
 * One finger goes to the drag listener if one is set and pans otherwise; two fingers pan, zoom
 * within MIN_ZOOM..MAX_ZOOM and, if enabled, rotate.
 */
package ai.viz.notifier.common.imageviewgestures;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into changes of the view's own transform: two fingers zoom (scaleX and
 * scaleY, around the view centre), pan (translation, so getX and getY move) and, when the settings
 * allow it, rotate. One finger reports its movement to the {@link OnSingleTouchDragListener} when
 * one is set, and pans the view otherwise.
 */
public class GestureController {

    /**
     * Bounds on scaleX/scaleY: the view never shrinks below its laid-out size and never grows past
     * five times it.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    /**
     * The view whose translation, scale and rotation the gestures change, and whose matrix and
     * position are used to map events.
     */
    private final View view;
    /**
     * Always the same instance, so options set through getSettings() act on the next move without
     * re-registering.
     */
    private final Settings settings = new Settings();
    /**
     * When null, one finger pans the view like two fingers do.
     */
    private OnSingleTouchDragListener singleTouchDragListener;

    // Previous touch state, in the parent's coordinates, so moving the view doesn't move the
    // points it is moved by. The count is the number of fingers the state was taken from.
    private int lastPointerCount;
    /**
     * Midpoint of the counted fingers (or the single finger's position) at the previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger distance at the previous event; 0 when fewer than two fingers were counted.
     */
    private float lastSpan;
    /**
     * Angle in degrees of the line from the first to the second counted finger at the previous
     * event.
     */
    private float lastAngle;

    public GestureController(View view) {
        this.view = view;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSingleTouchDragListener(OnSingleTouchDragListener listener) {
        singleTouchDragListener = listener;
    }

    public boolean onTouch(MotionEvent event) {
        // The event arrives in view coordinates: undo the view's transform and position.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // The view matrix holds scale, rotation and translation, so after this the coordinates no
        // longer depend on the transform the gesture is changing.
        parentEvent.transform(view.getMatrix());
        // Adds the layout position, giving coordinates in the parent.
        parentEvent.offsetLocation(view.getLeft(), view.getTop());
        handleTouch(parentEvent);
        // The copy from obtain is pooled; recycling returns it, and it must not be used
        // afterwards.
        parentEvent.recycle();
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A count of 0 matches no later MOVE, so the next ACTION_DOWN only records a fresh
            // reference and causes no jump.
            lastPointerCount = 0;
            return;
        }
        // Up to two fingers count; a finger being lifted no longer does.
        int liftedIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] xs = new float[2];
        float[] ys = new float[2];
        int count = 0;
        // Fingers beyond the first two that are still down are ignored.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != liftedIndex) {
                xs[count] = event.getX(i);
                ys[count] = event.getY(i);
                count++;
            }
        }
        // With two fingers, pan follows their midpoint, e.g. fingers at x 100 and 300 give x 200.
        float x = count == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
        float y = count == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
        // Example: fingers at (0,0) and (30,40) give a span of 50.
        float span = count == 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
        float angle = count == 2 ? (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0])) : 0;

        // A change in the number of fingers only starts a new reference state.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            float dx = x - lastX;
            float dy = y - lastY;
            if (count == 1 && singleTouchDragListener != null) {
                singleTouchDragListener.onDrag(dx, dy);
            } else {
                view.setTranslationX(view.getTranslationX() + dx);
                view.setTranslationY(view.getTranslationY() + dy);
            }
            if (count == 2) {
                // Guards the division when both fingers were on the same point.
                if (lastSpan > 0) {
                    // Example: span going from 100 to 150 at scale 2 gives 3. Going from 100 to
                    // 600 at scale 1 gives 6, clamped to 5. Scale Y always copies X, so the aspect
                    // stays fixed.
                    float scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, view.getScaleX() * span / lastSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                if (settings.isRotationEnabled()) {
                    // Adds the change in the finger line's angle, e.g. 10° to 25° rotates by 15°.
                    view.setRotation(view.getRotation() + angle - lastAngle);
                }
            }
        }
        // Recorded on every event except UP/CANCEL, so each move is measured against the event
        // just before it.
        lastPointerCount = count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
    }
}
