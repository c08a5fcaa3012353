/*
 * Resolves a theme attribute against an explicit theme style. It does this by building a throwaway
 * Theme from the context's resources, so the context's own theme is left unchanged.
 */
package ai.viz.notifier.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Reads theme attributes from a given theme rather than from the context's own theme.
 */
public class ThemeUtils {

    /**
     * Returns the resource id the attribute points to in the theme, or 0 when it is not set.
     */
    public static int getResId(Context context, int attrResId, int themeResId) {
        // A new theme per call; applying the style here never changes any theme the context or its
        // views use.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(themeResId, true);
        TypedValue value = new TypedValue();
        // resolveRefs true follows attribute references down to the final resource. When the
        // attribute is missing, resourceId keeps its default of 0.
        theme.resolveAttribute(attrResId, value, true);
        return value.resourceId;
    }

    public static Drawable getDrawable(Context context, int attrResId, int themeResId) {
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(themeResId, true);
        // The id comes from getResId, which builds its own copy of the same theme. The theme built
        // here is passed so that attributes inside the drawable resolve against the requested
        // style too.
        return ResourcesCompat.getDrawable(context.getResources(), getResId(context, attrResId, themeResId), theme);
    }
}
