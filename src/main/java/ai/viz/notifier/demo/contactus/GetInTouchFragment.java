/*
 * A full-screen dialog that cannot be cancelled appears over a blurred activity and offers what to
 * do after a demo: keep exploring, restart one of two demo cases, request a live demo, or open a
 * contact sheet. The blur engine is configured in onCreate, started in onViewCreated, told of
 * dismissal in onDismiss and detached in onDestroy, so these callbacks stay paired. The main
 * buttons share one click listener that switches on the view id. "Get in touch" builds a bottom
 * sheet whose two actions share a second listener, and that listener closes the sheet after either
 * choice.
 */
package ai.viz.notifier.demo.contactus;

import ai.viz.notifier.common.tooltip.TooltipsAppearanceManager;
import ai.viz.notifier.common.utils.blure.VizBlurEngine;
import ai.viz.notifier.demo.DemoCaseActivity;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class GetInTouchFragment extends AppCompatDialogFragment {

    private VizBlurEngine mBlurEngine;
    /**
     * Holds a new sheet on each onGetInTouchClicked call, so it is null until that method has run
     * once.
     */
    private BottomSheetDialog mBottomSheetDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the engine's settings are fixed here; nothing is blurred until onViewCreated calls
        // onResume.
        mBlurEngine = new VizBlurEngine(getActivity());
        mBlurEngine.setBlurRadius(10);
        mBlurEngine.setDownScaleFactor(4f);
        mBlurEngine.debug(false);
        mBlurEngine.setBlurActionBar(true);
        // Toggle use of RenderScript.
        mBlurEngine.setUseRenderScript(true);


        // The dialog's theme comes from the getTheme override below, because
        // AppCompatDialogFragment builds its dialog with getTheme(). STYLE_NO_TITLE still applies.
        setStyle(
                STYLE_NO_TITLE,
                android.R.style.Theme_Material_Light_NoActionBar_Fullscreen
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the dialog fragment attach the view itself.
        final View rootView = inflater.inflate(R.layout.thank_you_screen_layout, container, false);

        rootView.findViewById(R.id.requestLiveDemo).setOnClickListener(generalOptionsClickListener);
        rootView.findViewById(R.id.keepExploring).setOnClickListener(generalOptionsClickListener);
        rootView.findViewById(R.id.restartLvoDemo).setOnClickListener(generalOptionsClickListener);
        rootView.findViewById(R.id.restartIchDemo).setOnClickListener(generalOptionsClickListener);
        rootView.findViewById(R.id.getInTouch).setOnClickListener(generalOptionsClickListener);
        // The factory sets the fragment as not cancelable, so back presses and outside touches do
        // nothing. This button and "keep exploring" are the explicit ways to close it.
        rootView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setDisclaimerIntoIchButton(rootView);

        return rootView;
    }

    /**
     * Turns the restart-ICH button label into two lines: a white title line, then a smaller gray
     * disclaimer line. For example, with a 7-character title, firstEnd is 7, the "\n" sits at
     * index 7, and secondStart is 8, so the gray 11dp spans cover index 8 to the end.
     */
    private void setDisclaimerIntoIchButton(View rootView) {
        final Button ichBtn = rootView.findViewById(R.id.restartIchDemo);

        String first = getString(R.string.restart_ich_demo);
        String second = getString(R.string.ich_disclaimer);
        String together = first + "\n" + second;

        SpannableString spannable = new SpannableString(together);
        int firstStart = 0;
        int firstEnd = first.length();
        int secondStart = together.indexOf(second);
        int secondEnd = together.length();

        spannable.setSpan(
                new ForegroundColorSpan(
                        Color.WHITE
                ),
                firstStart,
                firstEnd,
                0
        );

        spannable.setSpan(
                new ForegroundColorSpan(
                        Color.GRAY
                ),
                secondStart,
                secondEnd,
                0
        );
        // The true argument makes 11 a size in dp, so the disclaimer scales with screen density.
        spannable.setSpan(
                new AbsoluteSizeSpan(
                        11,
                        true
                ),
                secondStart,
                secondEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // SPANNABLE keeps the color and size spans attached to the button text.
        ichBtn.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the blur only once the view exists, passing whether the fragment is retained
        // across configuration changes.
        mBlurEngine.onResume(getRetainInstance());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mBlurEngine.onDismiss();
    }

    @Override
    public void onDestroy() {
        mBlurEngine.onDetach();
        super.onDestroy();
    }


    /**
     * One listener for all option buttons. The close button and the bottom sheet actions have
     * their own listeners.
     */
    private View.OnClickListener generalOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.keepExploring:
                    dismiss();
                    break;
                case R.id.restartLvoDemo:
                    onRestartDemoClicked(DemoCaseUtils.DemoCaseType.LVO);
                    break;
                case R.id.restartIchDemo:
                    onRestartDemoClicked(DemoCaseUtils.DemoCaseType.ICH);
                    break;
                case R.id.getInTouch:
                    onGetInTouchClicked();
                    break;
                case R.id.requestLiveDemo:
                    // Opens the live demo form on top of the host and leaves this dialog showing.
                    startActivity(RequestLiveDemoActivity.createStartIntent(getContext()));
                default:
                    break;
            }
        }
    };

    /**
     * The chosen case type is stored on the shared DemoCaseUtils instance before launching.
     * NEW_TASK together with CLEAR_TASK makes DemoCaseActivity the root of a new task, and the
     * host activity is then finished as well.
     */
    private void onRestartDemoClicked(DemoCaseUtils.DemoCaseType demoCaseType) {
        logEventWithName("trigger_demo_click");
        DemoCaseUtils.getInstance().setCurrentType(demoCaseType);
        TooltipsAppearanceManager.getInstance().revokeTip("VIEWER_CTA_TOOLTIP_NAME",
                "VIEWER_CTP_TOOLTIP_NAME",
                "VIEWER_ICH_TOOLTIP_NAME");
        Intent intent = new Intent(getContext(), DemoCaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Both actions close the whole fragment through dismiss() in their handlers. The sheet is
     * closed after the switch, so any click on the sheet also closes it.
     */
    private View.OnClickListener getInTouchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.emailAction:
                    onEmailUsClicked();
                    break;
                case R.id.openWebAction:
                    onWebsiteClicked();
                    break;
            }
            mBottomSheetDialog.dismiss();
        }
    };

    private void onGetInTouchClicked() {
        // A new sheet is built for every click, and the field then refers to the latest one.
        mBottomSheetDialog = new BottomSheetDialog(getContext(), R.style.GetInTouchActionsDialogTheme);

        final View bottomSheetView = getLayoutInflater().inflate(R.layout.get_in_touch_picker_bottom_sheet, null);
        mBottomSheetDialog.setContentView(bottomSheetView);
        mBottomSheetDialog.show();

        bottomSheetView.findViewById(R.id.emailAction).setOnClickListener(getInTouchClickListener);
        bottomSheetView.findViewById(R.id.openWebAction).setOnClickListener(getInTouchClickListener);
    }

    private void onEmailUsClicked() {
        logEventWithName("email_us_click");

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the app name used
        // as the subject.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getString(R.string.viz_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.contact_viz_using)));
        dismiss();
    }

    /**
     * Opens the fixed web address in whichever app handles ACTION_VIEW, then closes the dialog.
     */
    private void onWebsiteClicked() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://www.vendor.example"));
        startActivity(browserIntent);
        dismiss();
    }

    /**
     * Call sites should use this factory, because it is what makes the dialog non-cancelable.
     */
    public static GetInTouchFragment createThankYouFragment() {
        GetInTouchFragment fragment = new GetInTouchFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Logging is skipped when the fragment is detached and getActivity() returns null. A host that
     * is not a BaseActivity makes the cast throw.
     */
    private void logEventWithName(String eventName) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.logEventWithName(eventName);
        }
    }

    /**
     * Supplies the theme the dialog is actually built with; see the note on setStyle.
     */
    @Override
    public int getTheme() {
        return R.style.CustomBlurDialogTheme;
    }

}
