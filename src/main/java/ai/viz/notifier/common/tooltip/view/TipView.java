/*
 * Displays one tip as a card inside a container. It inflates its layout, fills it from TipData and
 * passes button clicks to a SingleTipListener. When shown, it places itself above or below an
 * anchor view and fades in. Placement runs in a runnable posted to the container, which stores the
 * marker point that dispatchDraw uses to draw a small triangle on the edge facing the anchor, at
 * the anchor's horizontal center.
 */
package ai.viz.notifier.common.tooltip.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.tooltip.data.StepCount;
import ai.viz.notifier.common.tooltip.data.TipData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipView extends RelativeLayout {

    private TextView tipTitle;
    private TextView tipDescription;
    private TextView tipStepIndicator;
    private Button primaryButton;
    private TextView secondaryButton;

    private Paint markerPaint;
    private int markerSize;
    private int anchorVerticalSpace;
    /**
     * -1 marks a point that has not been computed yet; dispatchDraw draws no marker until the
     * posted runnable in showTip sets both coordinates.
     */
    private int anchorPointX = -1;
    private int anchorPointY = -1;
    /**
     * True when the tip sits below its anchor, so the marker is drawn at the tip's top edge
     * pointing up.
     */
    private boolean topMarker;

    private SingleTipListener listener;
    private StepCount stepCount;

    /**
     * Callbacks for the two buttons; the primary one receives the step count given to setup, which
     * may be null.
     */
    public interface SingleTipListener {
        void onPrimaryButtonClicked(StepCount count);
        void onSecondaryButtonClicked();
    }

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        buildLayout(context);
    }

    private void buildLayout(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.single_tip_layout, this, true);

        tipTitle = findViewById(R.id.tipTitle);
        tipStepIndicator = findViewById(R.id.tipStepIndicator);
        tipDescription = findViewById(R.id.tipDescription);
        secondaryButton = findViewById(R.id.secondaryButton);
        primaryButton = findViewById(R.id.primaryButton);

        markerPaint = new Paint();
        markerPaint.setColor(context.getResources().getColor(R.color.whiteTipBg));
        markerSize = (int) context.getResources().getDimension(R.dimen.tip_marker_size);
        anchorVerticalSpace = (int) context.getResources().getDimension(R.dimen.tip_anchor_vertical_space);
        setWillNotDraw(false);

    }

    /**
     * A null value leaves its view as the layout declares it; only non-null values make a view
     * visible and give a button the click handler.
     */
    public void setup(TipData data, SingleTipListener listener) {
        this.listener = listener;
        stepCount = data.getStep();

        tipTitle.setText(data.getTitle());

        if (data.getStep() != null) {
            tipStepIndicator.setVisibility(VISIBLE);
            tipStepIndicator.setText(
                getResources().getString(R.string.tip_step,
                                         data.getStep().getStep(),
                                         data.getStep().getTotalStepsCount())
            );
        }

        if (data.getDescription() != null) {
            tipDescription.setVisibility(VISIBLE);
            tipDescription.setText(data.getDescription());
        }

        if (data.getSecondaryButtonTitle() != null) {
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText(data.getSecondaryButtonTitle());
            secondaryButton.setOnClickListener(tipClickListener);
        }

        if (data.getPrimaryButtonTitle() != null) {
            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText(data.getPrimaryButtonTitle());
            primaryButton.setOnClickListener(tipClickListener);
        }
    }

    private OnClickListener tipClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when setup was given a null listener.
            if (listener == null) { return; }

            if (v.getId() ==  R.id.primaryButton) {
                    listener.onPrimaryButtonClicked(stepCount);
            }
            else if (v.getId() == R.id.secondaryButton) {
                    listener.onSecondaryButtonClicked();
            }
        }
    };

    public void showTip(final ViewGroup root, final View anchor) {
        // The tip is added fully transparent so it does not flash at its default position before
        // the runnable moves it.
        setAlpha(0.0f);
        root.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Sizes and positions are read in a runnable on the container's queue rather than during
        // addView, when the new tip has not yet been measured.
        root.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                anchor.getLocationInWindow(loc);
                final int rootWidth = root.getWidth();

                final int tipHeight = getMeasuredHeight();
                final int tipWidth = getMeasuredWidth();
                final int anchorHeight = anchor.getHeight();
                final int anchorWidth = anchor.getWidth();

                int newX = 0;
                final int anchorX = loc[0];
                final int anchorY = loc[1];
                final int anchorCenterX = anchorX + (anchorWidth / 2);

                int newY;
                // The tip goes below the anchor when it would not fit above: with tip height 300,
                // space 20 and anchor top 250, 320 > 250 so it goes below; with anchor top 500 it
                // goes above at 500 - 300 - 20 = 180.
                if (tipHeight + anchorVerticalSpace > anchorY) {
                    // show bottom
                    topMarker = true;
                    anchorPointY = 0;
                    newY = anchorY + anchorHeight + anchorVerticalSpace;
                }
                else {
                    // show top
                    topMarker = false;
                    anchorPointY = tipHeight;
                    newY = anchorY - tipHeight - anchorVerticalSpace;
                }

                // check X
                if (anchorCenterX + (tipWidth / 2) > rootWidth) {
                    // tip would overflow right border, align it to that border
                    newX = rootWidth - tipWidth;
                }
                else if (anchorCenterX - (tipWidth / 2) > 0) {
                    // nothing overflows, center tip on anchor
                    newX = anchorCenterX - (tipWidth / 2);
                }

                // The marker x is relative to the tip: in the first example above, 900 - 480 =
                // 420.
                anchorPointX = anchorCenterX - newX;
                setTranslationY(newY);
                setTranslationX(newX);
                showFadeAnimation(true);

                invalidate();
            }
        });
    }

    private void showFadeAnimation(boolean show) {
        animate().alpha(show ? 1.0f : 0.0f).setDuration(200).start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (anchorPointX != -1 && anchorPointY != -1) {
            if (topMarker) {
                drawTopMarker(canvas, anchorPointX, anchorPointY, markerSize);
            } else {
                drawBottomMarker(canvas, anchorPointX, anchorPointY, markerSize);
            }
        }
    }

    /**
     * The triangle's point is at the given position and its base, markerSize wide, lies markerSize
     * below it: with size 20 at (420, 0) the corners are (420, 0), (410, 20) and (430, 20).
     */
    public void drawTopMarker(Canvas canvas, int anchorX, int anchorY, int markerSize) {
        final int halfMarkerSize = markerSize / 2;
        Path myPath = new Path();
        myPath.moveTo(anchorX, anchorY);
        myPath.lineTo(anchorX - halfMarkerSize, anchorY + markerSize);
        myPath.lineTo(anchorX + halfMarkerSize, anchorY + markerSize);
        myPath.lineTo(anchorX, anchorY);
        myPath.close();
        canvas.drawPath(myPath, markerPaint);
    }

    /**
     * Mirror of drawTopMarker: the point is at the given position and the base lies markerSize
     * above it, inside the tip's bottom edge.
     */
    private void drawBottomMarker(Canvas canvas, int anchorX, int anchorY, int markerSize) {
        final int halfMarkerSize = markerSize / 2;
        Path myPath = new Path();
        myPath.moveTo(anchorX, anchorY);
        myPath.lineTo(anchorX - halfMarkerSize, anchorY - markerSize);
        myPath.lineTo(anchorX + halfMarkerSize, anchorY - markerSize);
        myPath.lineTo(anchorX, anchorY);
        myPath.close();
        canvas.drawPath(myPath, markerPaint);
    }

    /**
     * Removes the view at once with no fade; the marker fields keep their values.
     */
    public void hideTip(ViewGroup root) {
        root.removeView(this);
    }
}
