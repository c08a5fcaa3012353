/*
 * A compound view that shows the current image orientation as an icon and, when tapped, animates
 * its frame taller to reveal axial, coronal and sagittal choices. Picking a different choice
 * reports the old and new orientation names to the listener, and each pick or frame tap opens or
 * closes the menu through toggleMenu. The animating flag blocks frame taps while a height
 * animation runs, and isMenuOpen flips only when an animation ends. setListener has to be called
 * before any tap, since toggleMenu and onClick call the listener directly.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.Orientation;
import ai.viz.notifier.common.utils.VizTouchUtils;
import ai.viz.notifier.demo.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class OrientationToggler extends LinearLayout implements View.OnClickListener {

    /**
     * Collapsed frame height in pixels, read from a dimension resource; the open height adds the
     * sagittal icon's top margin to it.
     */
    float layoutInitialSize;
    private FrameLayout orientationTogglerLayout;
    /**
     * True from the start of a height animation until its end callback; while set, taps on the
     * frame are ignored.
     */
    private boolean animating;
    /**
     * Kept so that onClick can tell which option icon was tapped by comparing the icon's drawable
     * to these instances by reference.
     */
    private Drawable axialOffDrawable, coronalOffDrawable, sagittalOffDrawable;
    private OrientationChangedListener listener;
    private ImageView selectedOrientationIcon;
    /**
     * Orientation name last passed to setSelectedOrientation; it is null until that first call.
     */
    private String currentOrientation;
    private boolean isMenuOpen;

    public OrientationToggler(Context context) {
        super(context);
        setupView(context);
    }

    public OrientationToggler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public OrientationToggler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public OrientationToggler(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    /**
     * Every constructor ends here. Each option icon gets this view as its click handler and a hit
     * area enlarged by 50 through VizTouchUtils, and so does the frame.
     */
    private void setupView(Context context) {
        isMenuOpen = false;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.viewer_orientation_toggler, this);

        layoutInitialSize = getResources().getDimension(R.dimen.toggler_initial_size);
        orientationTogglerLayout = findViewById(R.id.orientationTogglerLayout);
        orientationTogglerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating) {
                    toggleMenu();
                }
            }
        });

        axialOffDrawable = context.getDrawable(R.drawable.icon_axial_off);
        coronalOffDrawable = context.getDrawable(R.drawable.icon_coronal_off);
        sagittalOffDrawable = context.getDrawable(R.drawable.icon_sagittal_off);

        selectedOrientationIcon = orientationTogglerLayout.findViewById(R.id.selectedOrientationIcon);

        ImageView orientationIcon;

        orientationIcon = orientationTogglerLayout.findViewById(R.id.axialOrientationIcon);
        orientationIcon.setImageDrawable(axialOffDrawable);
        orientationIcon.setOnClickListener(this);
        VizTouchUtils.increaseHitArea(orientationIcon, 50);

        orientationIcon = orientationTogglerLayout.findViewById(R.id.coronalOrientationIcon);
        orientationIcon.setImageDrawable(coronalOffDrawable);
        orientationIcon.setOnClickListener(this);
        VizTouchUtils.increaseHitArea(orientationIcon, 50);

        orientationIcon = orientationTogglerLayout.findViewById(R.id.sagittalOrientationIcon);
        orientationIcon.setImageDrawable(sagittalOffDrawable);
        orientationIcon.setOnClickListener(this);
        VizTouchUtils.increaseHitArea(orientationIcon, 50);

        VizTouchUtils.increaseHitArea(orientationTogglerLayout, 50);

        // Runs while currentOrientation is still null, so the first icon shown depends on how
        // Orientation.getOrientation treats null; any result other than AXIAL or CORONAL shows the
        // sagittal icon.
        setSelectedOrientation(currentOrientation);
    }

    /**
     * Only the collapsed icon changes. The option icons keep their off drawables, which the
     * reference comparison in onClick relies on.
     */
    public void setSelectedOrientation(String orientation) {
        currentOrientation = orientation;
        Orientation selectedOrientation = Orientation.getOrientation(orientation);
        if (selectedOrientation == Orientation.AXIAL) {
            selectedOrientationIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_axial_on));
        } else if (selectedOrientation == Orientation.CORONAL) {
            selectedOrientationIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_coronal_on));
        } else {
            selectedOrientationIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_sagittal_on));
        }
    }

    /**
     * Notifies the listener first, then animates from the frame's current measured height. With an
     * initial size of 40 px and a margin of 80 px, opening animates toward 120 and closing back to
     * 40; the int cast truncates any fractional pixel sum.
     */
    private void toggleMenu() {
        listener.onClick();

        final int targetHeight = (int) (isMenuOpen ? layoutInitialSize : layoutInitialSize + getResources().getDimension(R.dimen.viewer_orientation_toggler_sagittal_icon_margin_top));

        ValueAnimator heightAnimator = ValueAnimator.ofInt(orientationTogglerLayout.getMeasuredHeight(), targetHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = orientationTogglerLayout.getLayoutParams();
                layoutParams.height = val;
                orientationTogglerLayout.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The background is set when either direction starts and cleared only after
                // closing finishes, so it stays visible while the frame shrinks.
                orientationTogglerLayout.setBackgroundResource(R.drawable.orientation_toggler_background);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The state flips here rather than at the start, so isMenuOpen describes the
                // finished animation and decides the next target height.
                isMenuOpen = !isMenuOpen;
                if (!isMenuOpen) {
                    orientationTogglerLayout.setBackground(null);
                }
            }
        });
        heightAnimator.setDuration(300);
        animating = true;
        heightAnimator.start();
    }

    @Override
    public void onClick(View view) {
        ImageView newSelectedImageView = (ImageView) view;
        Drawable newSelectedDrawable = newSelectedImageView.getDrawable();

        Orientation selectedOrientation = Orientation.getOrientation(currentOrientation);

        if (newSelectedDrawable == axialOffDrawable && selectedOrientation != Orientation.AXIAL) {
            listener.changeOrientation(currentOrientation, Orientation.AXIAL.getName());
        } else if (newSelectedDrawable == coronalOffDrawable && selectedOrientation != Orientation.CORONAL) {
            listener.changeOrientation(currentOrientation, Orientation.CORONAL.getName());
        } else if (newSelectedDrawable == sagittalOffDrawable && selectedOrientation != Orientation.SAGITTAL){
            listener.changeOrientation(currentOrientation, Orientation.SAGITTAL.getName());
        }

        toggleMenu();
    }

    public void setListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host view: changeOrientation carries names from Orientation.getName, and
     * onClick fires on every menu open and every menu close.
     */
    public interface OrientationChangedListener {
        void changeOrientation(String fromOrientation, String toOrientation);

        void onClick();
    }
}
