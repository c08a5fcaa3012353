/*
 * Single-method callback interface taking a clip RectF and a float transX value.
 */
package ai.viz.notifier.common.imageviewgestures.views.interfaces;

import android.graphics.RectF;

public interface ClipView {
    void clipView(RectF clipRect, float transX);
}
