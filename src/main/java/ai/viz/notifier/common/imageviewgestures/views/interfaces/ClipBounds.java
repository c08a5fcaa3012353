/*
 * Single-method callback interface that passes an implementer a RectF.
 */
package ai.viz.notifier.common.imageviewgestures.views.interfaces;

import android.graphics.RectF;

public interface ClipBounds {
    void clipBounds(RectF rectF);
}
