/*
 * Callback a gesture view uses to hand off single-finger movement instead of panning itself.
 */
package ai.viz.notifier.common.imageviewgestures;

/**
 * Receives single-finger drags on a gesture view instead of panning it. dx and dy are the finger's
 * movement in pixels since the previous move event.
 */
public interface OnSingleTouchDragListener {
    void onDrag(float dx, float dy);
}
