/*
 * Captures, blurs and overlays an activity's screen. onResume captures the decor view at reduced
 * size, right away or on the first pre-draw after layout. blur then uses RenderScript or, falling
 * back, three box-blur passes in Java, and the result is added to the decor view as a stretched
 * ImageView. onDismiss takes it away and onDetach also frees RenderScript and drops the activity.
 * The activity, RenderScript context, overlay view and pending listener are state shared across
 * these calls.
 */
package ai.viz.notifier.common.utils.blure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Blurs the screen of an activity behind a full-screen dialog. onResume draws the activity's
 * window shrunk by the down-scale factor, blurs it with the radius and adds the result over the
 * activity's own views, so that it shows between the activity and the dialog window. onDismiss
 * removes it and onDetach releases everything. RenderScript blurs when asked and available;
 * otherwise the blur is computed in Java.
 */
public class VizBlurEngine {

    private static final String TAG = VizBlurEngine.class.getSimpleName();
    // RenderScript's blur accepts radii in (0, 25].
    private static final int MAX_RENDERSCRIPT_RADIUS = 25;

    /**
     * Set to null by onDetach; the engine cannot capture again after that.
     */
    private Activity mHoldingActivity;
    /**
     * Default 8. RenderScript clamps it into 1..25; Java divides it by 3 for each box pass.
     */
    private int mBlurRadius = 8;
    /**
     * Default 4: a 1080×1920 area is captured as 270×480, which makes the blur much cheaper. Each
     * blurred pixel then covers 4×4 screen pixels.
     */
    private float mDownScaleFactor = 4f;
    private boolean mDebugEnabled;
    private boolean mBlurActionBar;
    /**
     * Turned off for good after the first RenderScript failure, so later blurs go straight to
     * Java.
     */
    private boolean mUseRenderScript;

    /**
     * Created lazily on the first RenderScript blur, reused afterwards, and destroyed in onDetach.
     */
    private RenderScript mRenderScript;
    /**
     * The overlay currently added to the decor view, or null when none is shown.
     */
    private ImageView mBlurredBackgroundView;
    /**
     * Non-null only while registered on the decor view's ViewTreeObserver, which also prevents
     * registering it twice.
     */
    private ViewTreeObserver.OnPreDrawListener mPendingBlur;

    public VizBlurEngine(Activity holdingActivity) {
        mHoldingActivity = holdingActivity;
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
    }

    /**
     * The captured screen is this many times smaller on each side; the blurred view stretches it
     * back to full size.
     */
    public void setDownScaleFactor(float factor) {
        mDownScaleFactor = factor;
    }

    public void debug(boolean enabled) {
        mDebugEnabled = enabled;
    }

    /**
     * When false, the status bar and the action bar stay sharp and only what is below them blurs.
     */
    public void setBlurActionBar(boolean blurActionBar) {
        mBlurActionBar = blurActionBar;
    }

    public void setUseRenderScript(boolean useRenderScript) {
        mUseRenderScript = useRenderScript;
    }

    /**
     * Shows the blurred screen, once the activity's window has been laid out. A retained instance
     * blurs again, because the screen behind it may have changed.
     */
    public void onResume(boolean retainedInstance) {
        // A non-retained resume with an overlay already showing keeps it.
        if (mBlurredBackgroundView != null && !retainedInstance) {
            return;
        }
        // Any old overlay is removed before capturing, so it never ends up in the new capture.
        removeBlurredView();
        final View decorView = mHoldingActivity.getWindow().getDecorView();
        // A zero size means the window has not been laid out yet, and drawing it would capture
        // nothing.
        if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
            blurAndShow(decorView);
        } else if (mPendingBlur == null) {
            mPendingBlur = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Unregisters itself before blurring so it runs once; returning true lets this
                    // frame draw.
                    cancelPendingBlur();
                    blurAndShow(decorView);
                    return true;
                }
            };
            decorView.getViewTreeObserver().addOnPreDrawListener(mPendingBlur);
        }
    }

    public void onDismiss() {
        cancelPendingBlur();
        removeBlurredView();
    }

    public void onDetach() {
        // Clears the pending listener and the overlay first, while mHoldingActivity is still set;
        // cancelPendingBlur needs it to reach the observer.
        onDismiss();
        if (mRenderScript != null) {
            mRenderScript.destroy();
            mRenderScript = null;
        }
        mHoldingActivity = null;
    }

    private void blurAndShow(View decorView) {
        long start = SystemClock.uptimeMillis();
        int top = getTopOffset();
        int width = decorView.getWidth();
        // With a top offset, only the area below the bars is captured.
        int height = decorView.getHeight() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // Truncation can reach 0 for tiny areas or large factors; 1 is the smallest bitmap size.
        int scaledWidth = Math.max(1, (int) (width / mDownScaleFactor));
        int scaledHeight = Math.max(1, (int) (height / mDownScaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scales on each axis separately, so rounding in the scaled size does not leave blank
        // edges.
        canvas.scale(scaledWidth / (float) width, scaledHeight / (float) height);
        // Applied after scale, so the shift is in screen pixels: the bars are moved above the
        // bitmap.
        canvas.translate(0, -top);
        decorView.draw(canvas);
        // May return the same bitmap blurred in place (Java path) or a new one (RenderScript
        // path).
        Bitmap blurred = blur(bitmap);

        mBlurredBackgroundView = new ImageView(decorView.getContext());
        // FIT_XY stretches the small bitmap back over the full area; the stretching smooths it
        // further.
        mBlurredBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredBackgroundView.setImageBitmap(blurred);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the overlay right under the area kept sharp, matching the capture. For example, a
        // frame top of 63 plus a 147 px action bar gives 210.
        params.topMargin = top;
        ((ViewGroup) decorView).addView(mBlurredBackgroundView, params);

        if (mDebugEnabled) {
            Log.d(TAG, "Blurred " + scaledWidth + "x" + scaledHeight + " (radius " + mBlurRadius
                    + ") in " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }

    /**
     * The status bar and action bar heights, or 0 when the action bar is blurred too.
     */
    private int getTopOffset() {
        if (mBlurActionBar) {
            return 0;
        }
        Rect frame = new Rect();
        // The visible display frame's top is where the window's visible content begins, below the
        // status bar.
        mHoldingActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int actionBarHeight = 0;
        if (mHoldingActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mHoldingActivity).getSupportActionBar();
            // An activity without an action bar adds nothing.
            actionBarHeight = actionBar == null ? 0 : actionBar.getHeight();
        } else if (mHoldingActivity.getActionBar() != null) {
            actionBarHeight = mHoldingActivity.getActionBar().getHeight();
        }
        return frame.top + actionBarHeight;
    }

    private Bitmap blur(Bitmap bitmap) {
        // The Java blur also runs after a RenderScript failure or a blank result, within the same
        // call.
        if (mUseRenderScript) {
            try {
                Bitmap blurred = blurWithRenderScript(bitmap);
                if (blurred != null) {
                    return blurred;
                }
            } catch (RuntimeException | LinkageError e) {
                Log.w(TAG, "RenderScript unavailable", e);
            }
            // RenderScript does not run here: blur in Java from now on.
            mUseRenderScript = false;
        }
        blurInJava(bitmap);
        return bitmap;
    }

    /**
     * Returns null when RenderScript left the output blank for a picture that is not, as it does
     * where its driver is missing.
     */
    private Bitmap blurWithRenderScript(Bitmap bitmap) {
        if (mRenderScript == null) {
            // Uses the activity as context; the instance is kept in mRenderScript for later blurs.
            mRenderScript = RenderScript.create(mHoldingActivity);
        }
        Allocation input = Allocation.createFromBitmap(mRenderScript, bitmap);
        Allocation output = Allocation.createTyped(mRenderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        // Example: radius 40 becomes 25 and radius 0 becomes 1, because the intrinsic rejects
        // values outside its range.
        script.setRadius(Math.max(1, Math.min(MAX_RENDERSCRIPT_RADIUS, mBlurRadius)));
        script.setInput(input);
        script.forEach(output);
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        output.copyTo(blurred);
        // Allocations and the script are freed on every blur; only the RenderScript context is
        // reused.
        input.destroy();
        output.destroy();
        script.destroy();
        Bitmap blank = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // Compared with a fresh bitmap of the same size and config. A blurred result equal to it,
        // from a source that differs, is treated as a failed run.
        return blurred.sameAs(blank) && !bitmap.sameAs(blank) ? null : blurred;
    }

    /**
     * Three box blurs in each direction, close to a Gaussian blur that reaches the radius.
     */
    private void blurInJava(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box passes of radius r spread about as far as one blur of radius 3r. For example,
        // radius 8 gives box radius 2 (windows of 5 pixels), and radius 2 would still give 1.
        int boxRadius = Math.max(1, mBlurRadius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // The first call blurs rows and writes them as columns into buffer (height rows of
            // width). The second does the same on those, blurring the original columns and
            // transposing back into pixels.
            boxBlurRowsTransposed(pixels, buffer, width, height, boxRadius);
            boxBlurRowsTransposed(buffer, pixels, height, width, boxRadius);
        }
        // The result replaces the captured pixels in place, so no second bitmap is needed.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each ARGB channel of every row over x-radius..x+radius (edges repeat) and writes
     * the rows as columns, so that a second call on the result blurs the other direction.
     */
    private static void boxBlurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        // Number of pixels in each window; every sum below is divided by it.
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Builds the window for x = 0 with clamped indices. With radius 1, the window is p0,
            // p0, p1: the left edge pixel counts twice.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // Unsigned shift, because a pixel with alpha over 127 is a negative int and >>
                // would keep the sign.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Writes the average of the current window to the transposed position (row x,
                // column y), before sliding.
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                // Slides the window one step right: it adds the pixel entering at x+radius+1 and
                // removes the one leaving at x-radius. Both are clamped to the row, so the edges
                // keep repeating.
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private void cancelPendingBlur() {
        // mHoldingActivity is null after onDetach; the reference is then only dropped.
        if (mPendingBlur != null && mHoldingActivity != null) {
            mHoldingActivity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnPreDrawListener(mPendingBlur);
        }
        mPendingBlur = null;
    }

    private void removeBlurredView() {
        // Only removed when it is still attached; the field is cleared in every case.
        if (mBlurredBackgroundView != null && mBlurredBackgroundView.getParent() != null) {
            ((ViewGroup) mBlurredBackgroundView.getParent()).removeView(mBlurredBackgroundView);
        }
        mBlurredBackgroundView = null;
    }
}
