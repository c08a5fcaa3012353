/*
 * Robolectric tests of ViewerActivity on the bundled demo series, opened through
 * createStartIntent. setUp sends every RxJava io task into ioTasks, so nothing loads until
 * runChunks runs the oldest reads. It idles the main looper after each read so the screen takes
 * each result before the next one, and with no reads run the screen shows only the key-image
 * placeholder. The three viewer walkthroughs are marked seen before each test, and the tooltip
 * manager is dropped after it. The helpers click, touch and read the screen, each idling 400 ms of
 * the paused clock so posted work settles before the next assertion.
 */
package ai.viz.notifier.demo.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.common.tooltip.TooltipManager;
import ai.viz.notifier.common.tooltip.TooltipsAppearanceManager;
import ai.viz.notifier.common.tooltip.data.TipData;
import ai.viz.notifier.common.tooltip.view.TipView;
import ai.viz.notifier.demo.DemoContactsActivity;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.clinicalinfo.DemoClinicalInformationActivity;
import ai.viz.notifier.demo.comments.view.MessagesActivity;
import ai.viz.notifier.demo.patientstatus.view.PatientStatusActivity;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.utils.DemoCaseUtils.DemoCaseType;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The viewer opened from the alert as NotificationActivity opens it. The chunk reads that the app
 * runs on its io threads are queued here and run when a test says so, one chunk at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {

    private static final String CTA_TOOLTIP = "VIEWER_CTA_TOOLTIP_NAME";
    /**
     * An ordered list rather than a queue: runChunks takes index 0 first, and tests pass
     * ioTasks.size() to run every read queued so far; that count is read once, so reads queued
     * while those run wait for a later call.
     */
    private final List<Runnable> ioTasks = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(ioTasks::add));
        // DemoCaseUtils is a shared singleton, so each test starts as LVO unless it sets another
        // type before open(), as the ICH test does.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.LVO);
        // The walkthrough would cover the screen; only the tooltip test lets it run.
        TooltipsAppearanceManager.getInstance().tooltipSeen(CTA_TOOLTIP);
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_CTP_TOOLTIP_NAME");
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_ICH_TOOLTIP_NAME");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Drops the shared manager so the seen and revoked marks of one test are not left for the
        // next.
        TooltipsAppearanceManager.instance = null;
    }

    @Test
    public void opensOnKeyImageThenShowsLoadedSliceAndPatientBar() {
        ViewerActivity viewer = open("lvo");
        ImageView image = viewer.findViewById(R.id.viewerImage);
        // Before any chunk is read, the image is the static key-image drawable, identified by the
        // resource it was created from.
        assertEquals(R.drawable.cta_key_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.loadingImageIndicator).getVisibility());
        // Paging, the bottom bar and the call and message buttons stay hidden until image data
        // arrives.
        for (int id : new int[]{R.id.seriesSliderContainer, R.id.viewerMainView, R.id.viewerBottomBar, R.id.callButton, R.id.messagesButton}) {
            assertEquals(View.GONE, viewer.findViewById(id).getVisibility());
        }
        assertEquals("Jane Doe", text(viewer, R.id.patientNameTextView));
        assertEquals("67Y F", text(viewer, R.id.patientAgeSexTextView));
        assertEquals("MRN: 10452187", text(viewer, R.id.patientMrnNumberTextView));
        assertEquals("St. Hill Medical Center", text(viewer, R.id.institutionNameLabel));
        assertEquals("ACC: ACC1567780", text(viewer, R.id.patientAccessionNumberTextView));

        // The two key chunks bring the key slices: the rendered slab replaces the placeholder.
        runChunks(2);
        // The rendered slab is a bitmap as wide as the 64-pixel volume, not the placeholder
        // resource.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, viewer.findViewById(R.id.loadingImageIndicator).getVisibility());
        for (int id : new int[]{R.id.seriesSliderContainer, R.id.viewerMainView, R.id.viewerBottomBar, R.id.callButton, R.id.messagesButton}) {
            assertEquals(View.VISIBLE, viewer.findViewById(id).getVisibility());
        }
        // The CTA opens on its highlighted range, slices 13 to 20 as one MIP slab.
        assertEquals("13/40", text(viewer, R.id.sliceIndexIndicator));
        assertEquals("MIP 20.0 mm", text(viewer, R.id.thicknessLabel));
        assertEquals("W: 600 L: 300", text(viewer, R.id.windowsLabel));

        // Redraws use the data held: the download keeps its one observer while the user edits.
        ((SeekBar) viewer.findViewById(R.id.mipSlider)).setProgress(3);
        viewer.changeWindows(100, 50);
        // Reads the LiveData through the activity's own view model; the null arguments rely on it
        // handing back the download already under way.
        LiveData<?> download = ViewModelProviders.of(viewer).get(ProgressiveViewerViewModel.class).getImageData(null, null, null);
        // mObservers is LiveData's private observer map, reached by reflection; a size of 1 means
        // neither redraw attached another observer. Renaming that androidx field breaks this line.
        assertEquals(1, ReflectionHelpers.<Object>callInstanceMethod(ReflectionHelpers.getField(download, "mObservers"), "size"));
    }

    @Test
    public void ichCaseShowsDisclaimerAndNoFastSeries() {
        // Set before open(), so the activity is built for the ICH case from the start.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.ICH);
        ViewerActivity viewer = open("ich");
        assertEquals(R.drawable.ich_key_image, shadowOf(((ImageView) viewer.findViewById(R.id.viewerImage)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ichDisclaimer).getVisibility());
        assertEquals(viewer.getString(R.string.ich_disclaimer), text(viewer, R.id.ichDisclaimer));
        assertEquals(View.GONE, viewer.findViewById(R.id.fastSeriesSwitch).getVisibility());
    }

    @Test
    public void sliderAndStepButtonsPageSlicesAndShowLoadingUntilChunkArrives() {
        ViewerActivity viewer = open("lvo");
        runChunks(2);
        SeekBar slider = viewer.findViewById(R.id.seriesSlider);
        View loadingSlice = viewer.findViewById(R.id.loadingSliceView);
        assertEquals(View.GONE, loadingSlice.getVisibility());

        // One step right moves the slab start from slice 13 to 14.
        click(viewer, R.id.rightSliderButton);
        assertEquals("14/40", text(viewer, R.id.sliceIndexIndicator));
        // Slices 1 to 8 come in a chunk that has not arrived yet.
        slider.setProgress(0);
        idle();
        assertEquals("1/40", text(viewer, R.id.sliceIndexIndicator));
        assertEquals(View.VISIBLE, loadingSlice.getVisibility());
        // Left at slice 1 changes nothing, because the slab cannot start before the first slice.
        click(viewer, R.id.leftSliderButton);
        assertEquals("1/40", text(viewer, R.id.sliceIndexIndicator));

        // Once the remaining chunks are read, slice 1 has its data and the loading view goes.
        runChunks(ioTasks.size());
        assertEquals(View.GONE, loadingSlice.getVisibility());
    }

    @Test
    public void stepButtonsStopAtTheEndOfTheSlab() {
        ViewerActivity viewer = open("lvo");
        runChunks(ioTasks.size());
        SeekBar slider = viewer.findViewById(R.id.seriesSlider);
        // An 8-slice slab starting at slice 33 ends on slice 40.
        slider.setProgress(slider.getMax());
        // Slider progress counts from 0 and the indicator from 1: max 40 - 8 = 32 shows as 33/40.
        assertEquals("33/40", text(viewer, R.id.sliceIndexIndicator));
        click(viewer, R.id.rightSliderButton);
        assertEquals("33/40", text(viewer, R.id.sliceIndexIndicator));
        // A thinner slab can start later.
        ((SeekBar) viewer.findViewById(R.id.mipSlider)).setProgress(3);
        // With 4 slices the last start is 40 - 4 + 1 = 37, so four clicks reach it and the fifth
        // is ignored.
        for (int i = 0; i < 5; i++) {
            click(viewer, R.id.rightSliderButton);
        }
        assertEquals("37/40", text(viewer, R.id.sliceIndexIndicator));
    }

    @Test
    public void mipMenuSetsSlabAndThicknessLabelDoneKeepsCancelRestores() {
        ViewerActivity viewer = open("lvo");
        runChunks(ioTasks.size());
        // Pixels of the 8-slice slab the screen opened with, kept to compare with later slabs.
        int[] opened = pixels(viewer);
        click(viewer, R.id.mipButton);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.presetMenu).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.mipPresetList).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.windowPresetList).getVisibility());
        // The menu opens on the MIP list, which shows the current slab of 8 slices.
        assertEquals("8", text(viewer, R.id.mipSliceCount));

        // A 2-slice slab of 2.5 mm slices.
        ((SeekBar) viewer.findViewById(R.id.mipSlider)).setProgress(1);
        idle();
        assertEquals("2", text(viewer, R.id.mipSliceCount));
        // 2 slices × 2.5 mm = 5.0 mm.
        assertEquals("MIP 5.0 mm", text(viewer, R.id.thicknessLabel));

        // The "1.0cm" preset stands for 4 slices of 2.5 mm; Done keeps it.
        RecyclerView mipPresets = viewer.findViewById(R.id.mipPresetList);
        // getChildAt follows the laid-out row order, so index 0 is the first preset.
        mipPresets.getChildAt(0).findViewById(R.id.presetName).performClick();
        idle();
        int[] picked = pixels(viewer);
        // The 4-slice slab draws different pixels from the 8-slice one.
        assertFalse(Arrays.equals(opened, picked));
        click(viewer, R.id.presetMenuDoneButton);
        assertEquals(View.GONE, viewer.findViewById(R.id.presetMenu).getVisibility());
        assertEquals("MIP 10.0 mm", text(viewer, R.id.thicknessLabel));
        assertArrayEquals(picked, pixels(viewer));

        // Cancel restores the 4-slice slab the menu opened with.
        click(viewer, R.id.thicknessLabel);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.mipPresetList).getVisibility());
        // The second preset gives 8 slices (20.0 mm) while the menu is open; Cancel then returns
        // to 4 slices, and to the same pixels.
        mipPresets.getChildAt(1).findViewById(R.id.presetName).performClick();
        idle();
        assertEquals("MIP 20.0 mm", text(viewer, R.id.thicknessLabel));
        click(viewer, R.id.presetMenuCancelButton);
        assertEquals(View.GONE, viewer.findViewById(R.id.presetMenu).getVisibility());
        assertEquals("4", text(viewer, R.id.mipSliceCount));
        assertEquals("MIP 10.0 mm", text(viewer, R.id.thicknessLabel));
        assertArrayEquals(picked, pixels(viewer));
    }

    @Test
    public void windowPresetsAndDragSetWindowAndLevel() {
        ViewerActivity viewer = open("lvo");
        runChunks(ioTasks.size());
        click(viewer, R.id.presetToggleButton);
        RecyclerView windowPresets = viewer.findViewById(R.id.windowPresetList);
        assertEquals(View.VISIBLE, windowPresets.getVisibility());
        // Stays null if no laid-out row is named BRAIN, and then the click below throws.
        TextView brain = null;
        for (int i = 0; i < windowPresets.getChildCount(); i++) {
            TextView name = windowPresets.getChildAt(i).findViewById(R.id.presetName);
            if ("BRAIN".contentEquals(name.getText())) {
                brain = name;
            }
        }
        brain.performClick();
        idle();
        assertEquals("W: 100 L: 50", text(viewer, R.id.windowsLabel));
        // The picked preset is drawn in the app's blue.
        assertEquals(viewer.getColor(R.color.vizBlue), brain.getCurrentTextColor());
        click(viewer, R.id.presetMenuDoneButton);
        assertEquals("W: 100 L: 50", text(viewer, R.id.windowsLabel));
        // No preset name shows twice.
        List<String> names = new ArrayList<>();
        // Only rows that RecyclerView has laid out are checked.
        for (int i = 0; i < windowPresets.getChildCount(); i++) {
            String name = ((TextView) windowPresets.getChildAt(i).findViewById(R.id.presetName)).getText().toString();
            assertFalse(name, names.contains(name));
            names.add(name);
        }

        // One finger 37 px right and 25 px up: width + 37/4, level + 25/10.
        View screen = viewer.getWindow().getDecorView();
        // From (160, 235) to (197, 210): W 100 + 37 / 4 = 109.25 and L 50 + 25 / 10 = 52.5, which
        // the label shows as 109 and 52.
        touch(screen, MotionEvent.ACTION_DOWN, 160, 235);
        touch(screen, MotionEvent.ACTION_MOVE, 197, 210);
        touch(screen, MotionEvent.ACTION_UP, 197, 210);
        assertEquals("W: 109 L: 52", text(viewer, R.id.windowsLabel));
        // Spreading two fingers zooms the image 1.5 times; drags then change 1.5 times as much.
        touch(screen, MotionEvent.ACTION_DOWN, 110, 235);
        touch2(screen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 235, 210, 235);
        touch2(screen, MotionEvent.ACTION_MOVE, 85, 235, 235, 235);
        touch2(screen, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 85, 235, 235, 235);
        touch(screen, MotionEvent.ACTION_UP, 85, 235);
        ImageView image = viewer.findViewById(R.id.viewerImage);
        assertEquals(1.5f, image.getScaleX(), 0.001f);
        // Zooming leaves window and level as they were.
        assertEquals("W: 109 L: 52", text(viewer, R.id.windowsLabel));
        touch(screen, MotionEvent.ACTION_DOWN, 160, 235);
        touch(screen, MotionEvent.ACTION_MOVE, 197, 210);
        touch(screen, MotionEvent.ACTION_UP, 197, 210);
        // At 1.5x the same drag adds 37 × 1.5 / 4 = 13.875 to W and 25 × 1.5 / 10 = 3.75 to L, so
        // the label goes from 109 and 52 to 122 and 55.
        assertEquals("W: 122 L: 55", text(viewer, R.id.windowsLabel));
    }

    @Test
    public void orientationTogglerReslicesBehindDialog() {
        ViewerActivity viewer = open("lvo");
        runChunks(2);
        // The toggler stays hidden while only the key chunks are in and shows once every chunk has
        // been read.
        assertEquals(View.GONE, viewer.findViewById(R.id.orientationToggler).getVisibility());
        runChunks(ioTasks.size());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.orientationToggler).getVisibility());
        ImageView selected = viewer.findViewById(R.id.selectedOrientationIcon);
        assertEquals(R.drawable.icon_axial_on, shadowOf(selected.getDrawable()).getCreatedFromResId());

        // Coronal slices of the 64x64x40 CTA: 64 of them, 3.5 mm apart; the slab keeps 8 slices.
        changeOrientation(viewer, R.id.coronalOrientationIcon, "Changing from Axial to Coronal, please wait…");
        assertEquals(R.drawable.icon_coronal_on, shadowOf(selected.getDrawable()).getCreatedFromResId());
        // Coronal opens on slice 32 of 64; slider max 64 - 8 = 56; 8 slices × 3.5 mm = 28.0 mm.
        assertEquals("32/64", text(viewer, R.id.sliceIndexIndicator));
        assertEquals(56, ((SeekBar) viewer.findViewById(R.id.seriesSlider)).getMax());
        assertEquals("MIP 28.0 mm", text(viewer, R.id.thicknessLabel));
        // The CTA is stored flipped, so leaving axial turns the image over.
        assertEquals(180f, viewer.findViewById(R.id.viewerImage).getRotation(), 0f);

        changeOrientation(viewer, R.id.axialOrientationIcon, "Changing from Coronal to Axial, please wait…");
        assertEquals(R.drawable.icon_axial_on, shadowOf(selected.getDrawable()).getCreatedFromResId());
        // Back in axial: max 40 - 8 = 32 and 8 × 2.5 mm = 20.0 mm again; only the slice count
        // after the slash is checked.
        assertTrue(text(viewer, R.id.sliceIndexIndicator).endsWith("/40"));
        assertEquals(32, ((SeekBar) viewer.findViewById(R.id.seriesSlider)).getMax());
        assertEquals("MIP 20.0 mm", text(viewer, R.id.thicknessLabel));
        // The rotation grows by another 180 degrees to 360 rather than going back to 0.
        assertEquals(360f, viewer.findViewById(R.id.viewerImage).getRotation(), 0f);
    }

    private static void changeOrientation(ViewerActivity viewer, int icon, String message) {
        click(viewer, R.id.orientationTogglerLayout);
        click(viewer, icon);
        // The newest dialog is the progress dialog that the orientation change opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The series is resliced on a background thread; the dialog closes when it is done.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fastSeriesSwitchReopensViewerOnPickedSeries() {
        ViewerActivity viewer = open("lvo");
        runChunks(ioTasks.size());
        RecyclerView fastSeries = viewer.findViewById(R.id.fastSeriesSwitch);
        assertEquals(View.VISIBLE, fastSeries.getVisibility());
        // Three series are offered, NCCT first and CTA second.
        assertEquals(3, fastSeries.getChildCount());
        TextView ncct = fastSeries.getChildAt(0).findViewById(R.id.fastSeriesDescription);
        assertEquals("NCCT", ncct.getText().toString());
        assertEquals("CTA", ((TextView) fastSeries.getChildAt(1).findViewById(R.id.fastSeriesDescription)).getText().toString());
        // Clicking a row starts a new ViewerActivity for that series and finishes this one rather
        // than reloading in place.
        fastSeries.getChildAt(0).performClick();

        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.3.12.2.1107.5.1.4.76019.30000019090601080554300015471", ((Series) next.getSerializableExtra("Series")).getId());
        assertTrue(viewer.isFinishing());

        // Building the next viewer from the captured intent checks that it opens on the NCCT key
        // image and, after its reads run, at slice 13 of its 24.
        ViewerActivity ncctViewer = Robolectric.buildActivity(ViewerActivity.class, next).setup().get();
        assertEquals(R.drawable.ncct_key_image, shadowOf(((ImageView) ncctViewer.findViewById(R.id.viewerImage)).getDrawable()).getCreatedFromResId());
        runChunks(ioTasks.size());
        assertEquals("13/24", text(ncctViewer, R.id.sliceIndexIndicator));
    }

    @Test
    public void tooltipWalkthroughRunsOnceAfterFullLoad() {
        // Revoking only the CTA walkthrough lets it run on this LVO screen; the CTP and ICH
        // walkthroughs stay seen.
        TooltipsAppearanceManager.getInstance().revokeTip(CTA_TOOLTIP);
        ViewerActivity viewer = open("lvo");
        ViewGroup decor = (ViewGroup) viewer.getWindow().getDecorView();
        runChunks(2);
        // No tip while only the key chunks are in; the walkthrough waits for the full load.
        assertNull(findTip(decor));
        runChunks(ioTasks.size());
        TipView tip = findTip(decor);
        assertNotNull(tip);
        assertEquals("Scroll through the slices", ((TextView) tip.findViewById(R.id.tipTitle)).getText().toString());
        assertEquals("1 of 5", ((TextView) tip.findViewById(R.id.tipStepIndicator)).getText().toString());
        // Decor child count with the first tip up, kept to check what ending the walkthrough
        // removes.
        int children = decor.getChildCount();

        // Primary moves to step 2; secondary then ends the walkthrough.
        tip.findViewById(R.id.primaryButton).performClick();
        idle();
        tip = findTip(decor);
        assertEquals("Window and level", ((TextView) tip.findViewById(R.id.tipTitle)).getText().toString());
        assertEquals("2 of 5", ((TextView) tip.findViewById(R.id.tipStepIndicator)).getText().toString());
        tip.findViewById(R.id.secondaryButton).performClick();
        idle();
        assertNull(findTip(decor));
        // Ending leaves two fewer decor children than there were with step 1 up.
        assertEquals(children - 2, decor.getChildCount());

        // A tip whose anchor is not on this screen ends the walkthrough and frees the screen.
        TipData lost = new TipData.Builder("Lost").withStepCount(1, 1).build();
        // R.id.contactsList is not on this screen, so showTip finds no anchor and the decor child
        // count stays the same.
        new TooltipManager(decor, CTA_TOOLTIP, Collections.singletonList(new Pair<>(R.id.contactsList, lost))).showTip();
        assertEquals(children - 2, decor.getChildCount());

        // A second viewer shows no tip, because the walkthrough runs once.
        ViewerActivity again = open("lvo");
        runChunks(ioTasks.size());
        assertNull(findTip((ViewGroup) again.getWindow().getDecorView()));
        // Every step of the three walkthroughs points at a view of this screen.
        for (int names : new int[]{R.array.tooltip_viewer_cta_anchor_views_names, R.array.tooltip_viewer_ctp_anchor_views_names,
                R.array.tooltip_viewer_ich_anchor_views_names}) {
            // Anchor names resolve through getIdentifier against this screen's ids, and the
            // assertion message names the one that fails.
            for (String name : viewer.getResources().getStringArray(names)) {
                assertNotNull(name, viewer.findViewById(viewer.getResources().getIdentifier(name, "id", viewer.getPackageName())));
            }
        }
    }

    @Test
    public void backAndBarButtonsOpenTheirScreens() {
        ViewerActivity viewer = open("lvo");
        runChunks(ioTasks.size());
        // Back shows the thank_you fragment and keeps the viewer rather than finishing it.
        click(viewer, R.id.backButton);
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("thank_you"));
        assertFalse(viewer.isFinishing());

        click(viewer, R.id.patientStatusButton);
        assertStarted(viewer, PatientStatusActivity.class);
        click(viewer, R.id.callButton);
        // Peek first, because assertStarted takes the intent off the queue and receiveResult needs
        // the same intent to route the result.
        Intent contacts = shadowOf(viewer).peekNextStartedActivity();
        assertStarted(viewer, DemoContactsActivity.class);
        // A contact picked: the get-in-touch dialog opens over the viewer, which stays.
        viewer.getSupportFragmentManager().beginTransaction()
                .remove(viewer.getSupportFragmentManager().findFragmentByTag("thank_you")).commitNow();
        // The thank_you fragment from Back was removed just above, so one found after this result
        // comes from the contact pick.
        shadowOf(viewer).receiveResult(contacts, Activity.RESULT_OK, null);
        idle();
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("thank_you"));
        assertFalse(viewer.isFinishing());
        click(viewer, R.id.messagesButton);
        assertStarted(viewer, MessagesActivity.class);
        click(viewer, R.id.notifyTeamFab);
        assertStarted(viewer, DemoClinicalInformationActivity.class);
    }

    private ViewerActivity open(String seriesType) {
        // Opens the viewer from the start intent for a demo series type; setup() takes it through
        // create, start and resume.
        Intent intent = ViewerActivity.createStartIntent(RuntimeEnvironment.getApplication(), seriesType);
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    /** Runs the next queued chunk reads, letting the screen take each result in turn. */
    private void runChunks(int count) {
        for (int i = 0; i < count; i++) {
            // Oldest read first; idle() after each lets the screen handle that result before the
            // next read runs, which is what lets tests stop after the two key chunks.
            ioTasks.remove(0).run();
            idle();
        }
    }

    private static void idle() {
        // Advances the paused main looper's clock 400 ms and runs everything posted or due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void touch(View screen, int action, float x, float y) {
        // A single-pointer event with down time 0 and meta state 0; it is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void touch2(View screen, int action, float x0, float y0, float x1, float y1) {
        // Pointer ids 0 and 1 match the pointer index 1 packed into the POINTER_DOWN and
        // POINTER_UP actions.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // pointerCount 2, x and y precision 1, and zero for meta state, buttons, device, edge
        // flags, source and flags.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static TipView findTip(ViewGroup decor) {
        // Searches only direct children of the decor view; the first TipView wins, and null means
        // none.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TipView) {
                return (TipView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertStarted(Activity from, Class<?> activity) {
        // getNextStartedActivity takes the intent off the queue, so successive calls check starts
        // in order.
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static int[] pixels(ViewerActivity viewer) {
        // ARGB ints of the current bitmap, row after row of getWidth(), for comparing slabs.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.viewerImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
