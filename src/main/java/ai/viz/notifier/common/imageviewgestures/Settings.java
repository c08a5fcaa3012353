/*
 * Holds the gesture options a GestureController reads on each move; for now only whether rotation
 * is applied.
 */
package ai.viz.notifier.common.imageviewgestures;

/**
 * Gesture options of a {@link GestureController}. Rotation is off until enabled.
 */
public class Settings {

    private boolean rotationEnabled;

    /**
     * Returns this so calls can be chained.
     */
    public Settings setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
        return this;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }
}
