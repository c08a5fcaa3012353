/*
 * Tests the get-in-touch dialog fragment, hosted on the demo selection screen. open builds the
 * host once per test, calls openGetInTouchScreen, drains the looper and looks up the fragment by
 * its "thank_you" tag. click presses a view inside the fragment and drains again. The tests cover
 * the blurred snapshot laid over the window while the dialog shows, the restart-ICH action that
 * changes shared singletons and launches a fresh task, the contact sheet's mail and web intents,
 * and the live-demo form that opens without closing the dialog.
 */
package ai.viz.notifier.demo.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ai.viz.notifier.common.tooltip.TooltipsAppearanceManager;
import ai.viz.notifier.demo.DemoCaseActivity;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.SelectDemoActivity;
import ai.viz.notifier.demo.utils.DemoCaseUtils;

@RunWith(RobolectricTestRunner.class)
public class GetInTouchFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created lazily and kept for the whole test, so a second open works on the same window and
     * the decor child counts stay comparable.
     */
    private SelectDemoActivity host;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup decor() {
        return (ViewGroup) host.getWindow().getDecorView();
    }

    /** Opens the dialog over a plain screen, as the screens' call/share/send actions do. */
    private GetInTouchFragment open() {
        if (host == null) {
            host = Robolectric.buildActivity(SelectDemoActivity.class).setup().get();
        }
        // The lookup below returns null unless the fragment transaction has been committed, which
        // is why the looper is drained first.
        host.openGetInTouchScreen();
        idle();
        return (GetInTouchFragment) host.getSupportFragmentManager().findFragmentByTag("thank_you");
    }

    private static void click(GetInTouchFragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void dialogShowsOverBlurredScreenAndKeepExploringOrCloseRemoveIt() {
        GetInTouchFragment fragment = open();
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        // A non-floating window fills the screen instead of sizing itself as a small box.
        assertFalse(dialog.getWindow().isFloating());
        // The decor's own content child plus the blurred ImageView appended after it.
        assertEquals(2, decor().getChildCount());
        ImageView blurred = (ImageView) decor().getChildAt(1);
        Bitmap bitmap = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        // The snapshot is a quarter of the window on each side, rounded down by integer division;
        // for example, a 480 by 800 decor gives a 120 by 200 bitmap.
        assertEquals(decor().getWidth() / 4, bitmap.getWidth());
        assertEquals(decor().getHeight() / 4, bitmap.getHeight());
        Button ich = fragment.requireView().findViewById(R.id.restartIchDemo);
        // The restart button joins its title and the disclaimer with a newline.
        assertEquals(app.getString(R.string.restart_ich_demo) + "\n" + app.getString(R.string.ich_disclaimer),
                ich.getText().toString());

        click(fragment, R.id.keepExploring);
        assertFalse(dialog.isShowing());
        // A null parent shows that the overlay was taken out of the decor, not just hidden.
        assertNull(blurred.getParent());
        assertEquals(1, decor().getChildCount());

        fragment = open();
        assertEquals(2, decor().getChildCount());
        click(fragment, R.id.closeButton);
        // Close removes the fragment from the manager entirely, and the overlay goes with it.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("thank_you"));
        assertEquals(1, decor().getChildCount());
    }

    @Test
    public void restartIchSetsTheCaseClearsViewerTipsAndStartsAFreshTask() {
        // Starting from LVO means the later ICH check proves that the click switched the case.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
        // The tooltip is marked seen first, so the later check shows that the restart reset it.
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_ICH_TOOLTIP_NAME");

        click(open(), R.id.restartIchDemo);

        assertTrue(DemoCaseUtils.getInstance().isDemoCaseIch());
        assertFalse(TooltipsAppearanceManager.getInstance().isTooltipSeen("VIEWER_ICH_TOOLTIP_NAME"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DemoCaseActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with both flags ignores any other flags on the intent. Together, the two flags
        // make the case screen the root of a new task.
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, intent.getFlags() & freshTask);
        assertTrue(host.isFinishing());
    }

    @Test
    public void getInTouchSheetMailsAndOpensTheWebsite() {
        click(open(), R.id.getInTouch);
        // The contact sheet is a separate dialog outside the fragment's view, so it is reached
        // through ShadowDialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.emailAction).performClick();
        idle();
        // The mail intent is wrapped in a chooser; the real SENDTO intent is carried as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the recipient address.
        assertEquals(app.getString(R.string.viz_email), mail.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sending mail dismisses the sheet and removes the dialog fragment, which is why the web
        // check has to open the dialog again.
        assertFalse(sheet.isShowing());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("thank_you"));

        click(open(), R.id.getInTouch);
        ShadowDialog.getLatestDialog().findViewById(R.id.openWebAction).performClick();
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is checked, not the full address.
        assertEquals("http", browser.getData().getScheme());
    }

    @Test
    public void requestLiveDemoOpensTheFormOverTheDialog() {
        GetInTouchFragment fragment = open();
        click(fragment, R.id.requestLiveDemo);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestLiveDemoActivity.class.getName(), intent.getComponent().getClassName());
        // The same instance stays under the tag, and its dialog keeps showing under the form.
        assertSame(fragment, host.getSupportFragmentManager().findFragmentByTag("thank_you"));
        assertTrue(fragment.getDialog().isShowing());
    }
}
