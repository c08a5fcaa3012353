/*
 * Shows one demo imaging series full screen and lets the user scroll slices, set window width and
 * level, build MIP slabs and switch orientation. onCreate picks the series data and a placeholder
 * key image from the intent, then observes ProgressiveViewerViewModel; each LOADING or COMPLETED
 * update stores the newest ImageSeriesData in totalImageSeriesData. When the key image is first
 * ready, downloadKeyImageComplete creates mipImage and wires the sliders, presets and drag
 * gesture. Slider moves, drags and preset picks all go through handleMipValueChange or
 * changeWindows, which update mipImage and call redrawImageByState. Analytics events along the way
 * use startLoadingImageTime for timing.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.imageviewgestures.OnSingleTouchDragListener;
import ai.viz.notifier.common.imageviewgestures.Settings;
import ai.viz.notifier.common.imageviewgestures.views.GestureImageView;
import ai.viz.notifier.common.models.ImageHighlight;
import ai.viz.notifier.common.models.MipPreset;
import ai.viz.notifier.common.models.Orientation;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.common.models.Study;
import ai.viz.notifier.common.models.WindowPreset;
import ai.viz.notifier.common.tooltip.TooltipUtils;
import ai.viz.notifier.common.tooltip.TooltipsAppearanceManager;
import ai.viz.notifier.common.tooltip.data.TipData;
import ai.viz.notifier.common.utils.VizTouchUtils;
import ai.viz.notifier.common.viewer.model.ChunksMetadata;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.common.viewer.model.ImageSeriesData;
import ai.viz.notifier.common.viewer.model.MIPImage;
import ai.viz.notifier.common.viewer.model.results.ProgressiveResultContainer;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.analytics.VizAnalyticsAttributesNames;
import ai.viz.notifier.demo.analytics.VizAnalyticsConsts;
import ai.viz.notifier.demo.contactus.GetInTouchFragment;
import ai.viz.notifier.demo.patientstatus.view.PatientStatusActivity;
import ai.viz.notifier.demo.utils.DemoCaseUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives orientation toggles, fast-series picks and presets-menu events, and forwards each into
 * the same windowing, slab and redraw path used by the sliders.
 */
public class ViewerActivity extends BasePatientActivity implements OrientationToggler.OrientationChangedListener,
        VizFastSeriesSwitch.VizFastSeriesSelectionCallback, VizViewerPresetsMenu.VizPresetsMenuCallback {

    /**
     * Taken from the activity-scoped provider, so repeated getImageData calls during this activity
     * reach the same view model instance.
     */
    private ProgressiveViewerViewModel progressiveViewerViewModel;

    private GestureImageView imageView;
    /**
     * Volume model loaded from DemoPatientData; changeOrientation transposes it in place, so its
     * slice count and thickness can change while the activity runs.
     */
    private ImageSeries imageSeries;
    /**
     * Series metadata passed in the intent; it supplies the initial orientation, thickness and
     * highlight boxes, and its id picks tooltips.
     */
    private Series series;
    private Study study;
    private SeekBar seriesSlider;
    private SeekBar mipSlider;
    /**
     * Built in downloadKeyImageComplete, once the key image chunk is ready; it holds slice index,
     * slab size and windows, and renders bitmaps.
     */
    private MIPImage mipImage;
    private View loadingSliceView;
    private OrientationToggler orientationToggler;
    private VizViewerPresetsMenu presetsMenu;
    private OnSingleTouchDragListener singleTouchDragListener;
    private TextView windowsLabel;
    private TextView thicknessLabel;
    /**
     * Newest chunk data received; redrawImageByState() draws from it and only falls back to
     * observing the view model while it is null.
     */
    private ImageSeriesData totalImageSeriesData;

    /**
     * Snapshot taken when a presets menu opens, so onPresetEditCancel can put windows and both
     * sliders back to these values.
     */
    private int preEditingWW;
    private int preEditingWL;
    private int preEditingSeriesSliderValue;
    private int preEditingMipSliderValue;

    private long startLoadingImageTime;
    /**
     * Set when the COMPLETED status arrives, before the final redraw, and passed to
     * mipImage.getImage on every later redraw.
     */
    private boolean downloadImageComplete;
    /**
     * Makes the key-image setup in handleChunkReceived run only once, however many chunks arrive
     * after it.
     */
    private boolean keyImageReceived;
    private boolean isImageLoading;
    /**
     * This flag and the next make their analytics events fire at most once per activity instance.
     */
    private boolean didSentViewChunkLoadingIndicationEvent;
    private boolean didSentSliderTouchEvent;
    /**
     * Drawable shown in imageView before any chunk data arrives, chosen in onCreate along with
     * prefix.
     */
    int keyImageResource;

    private SeekBar.OnSeekBarChangeListener imagesSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is the first slice of the slab; the indicator is 1-based, so progress 0 of
            // a 120-slice series shows "1/120".
            mipImage.setSliceIndex(progress);
            ((TextView) findViewById(R.id.sliceIndexIndicator)).setText((progress + 1) + "/" + imageSeries.getTotalSliceCount());
            // Draws from the latest received chunk data if there is any. Otherwise subscribes to
            // the view model to get it.
            redrawImageByState();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Logged only for the first touch, through the didSentSliderTouchEvent guard.
            logSliderTouchEvent();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener mipSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is slab size minus one, so 0 means a single slice.
            handleMipValueChange(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Series prefix passed to getImageData together with imageSeries and series; set in onCreate
     * next to the matching key image.
     */
    String prefix = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the image can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressiveViewerViewModel = ViewModelProviders.of(this).get(ProgressiveViewerViewModel.class);
        patient = (Patient) getIntent().getSerializableExtra(Patient.class.getSimpleName());
        series = (Series) getIntent().getSerializableExtra(Series.class.getSimpleName());
        // START_SERIES_TYPE is set by createStartIntent; it picks the loader, prefix and key image
        // together so the three stay consistent.
        if (getIntent().hasExtra("START_SERIES_TYPE")) {
            if ("ich".equals(getIntent().getStringExtra("START_SERIES_TYPE"))) {
                imageSeries = DemoPatientData.getImageSeriesICH(this);
                prefix = "ich";
                keyImageResource = R.drawable.ich_key_image;
            } else if ("ncct".equals(getIntent().getStringExtra("START_SERIES_TYPE"))) {
                imageSeries = DemoPatientData.getImageSeriesNCCT(this);
                prefix = "ncct";
                keyImageResource = R.drawable.ncct_key_image;
            }  else if ("lvo".equals(getIntent().getStringExtra("START_SERIES_TYPE"))) {
                imageSeries = DemoPatientData.getImageSeriesCTA(this);
                prefix = "cta";
                keyImageResource = R.drawable.cta_key_image;
            }  else {
                imageSeries = DemoPatientData.getImageSeriesCTP(this);
                prefix = "ctp";
                keyImageResource = R.drawable.ctp_key_image;
            }
        } else {
            // Without the extra, as when onSeriesSelected relaunches this activity, data, prefix
            // and key image are all looked up from the series id.
            imageSeries = DemoPatientData.getImageSeriesById(this, series.getId());
            prefix = DemoPatientData.getPrefixBySeriesById(series.getId());
            keyImageResource = DemoPatientData.getKeyImageBySeriesById(series.getId());
        }
        study = patient.getStudyById(series.getStudyId());

        TextView institutionTextView = findViewById(R.id.institutionNameLabel);
        institutionTextView.setText(study.getInstitutionName());
        final TextView patientAccessionNumberTextView = findViewById(R.id.patientAccessionNumberTextView);
        patientAccessionNumberTextView.setText(getString(R.string.patient_acc_number, study.getAccessionNumber()));

        // The fast-series switch stays hidden with fewer than two fast series or in the ICH demo
        // case; the same test shows and wires it further down.
        if (patient.getFastSeriesList().size() < 2 || DemoCaseUtils.getInstance().isDemoCaseIch()) {
            findViewById(R.id.fastSeriesSwitch).setVisibility(View.GONE);
        }

        setupButtons();

        presetsMenu = findViewById(R.id.presetMenu);
        presetsMenu.setCallback(this);
        presetsMenu.setSliceThickness(series.getInitialSliceThickness());

        loadingSliceView = findViewById(R.id.loadingSliceView);
        orientationToggler = findViewById(R.id.orientationToggler);
        mipSlider = presetsMenu.getMipSlider();
        // Start time for every duration reported by setupBaseAnalyticsAttributes.
        startLoadingImageTime = System.currentTimeMillis();
        logStartLoadingImage();
        imageView = findViewById(R.id.viewerImage);
        // Turns a one-finger drag into window changes: horizontal moves width and upward moves
        // level. For dx 40, dy -50 at scale 2: adjustedY 50, dw 10 then 20, dl 5 then 10. The
        // compound multiply narrows back to int.
        singleTouchDragListener = new OnSingleTouchDragListener() {
            public void onDrag(float dx, float dy) {
                int adjustedY = (int) (-dy);
                int dw = (int) (dx / 4);
                int dl = adjustedY / 10;
                dw *= imageView.getScaleX();
                dl *= imageView.getScaleY();
                int newWw = mipImage.getWindowWidth() + dw;
                int newWl = mipImage.getWindowCenter() + dl;
                changeWindows(newWw, newWl);
            }
        };
        seriesSlider = findViewById(R.id.seriesSlider);
        // Enlarges the slider's touch target, the same way setupButtons does for the buttons.
        VizTouchUtils.increaseHitArea(seriesSlider, 100);
        VizFastSeriesSwitch vfss = findViewById(R.id.fastSeriesSwitch);
        if (patient.getFastSeriesList().size() > 1 && !DemoCaseUtils.getInstance().isDemoCaseIch()) {
            vfss.setVisibility(View.VISIBLE);
            vfss.setCallback(this);
            vfss.setSeriesList(patient.getFastSeriesList());
            vfss.setCurrentSeries(series);
        }
        // Placeholder until downloadKeyImageComplete and later redraws set real bitmaps.
        imageView.setImageResource(keyImageResource);
        // Every status update for this series goes to onDownloadUpdate, which handles loading,
        // completion and failure.
        progressiveViewerViewModel.getImageData(imageSeries, series, prefix).observe(this, (container) -> {
            this.onDownloadUpdate(container);

        });
        setupTooltip();

        TextView ichDisclaimerTextView = findViewById(R.id.ichDisclaimer);
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            ichDisclaimerTextView.setVisibility(View.VISIBLE);
            ichDisclaimerTextView.setText(R.string.ich_disclaimer);
        } else {
            ichDisclaimerTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Every button and label here shares buttonsClickListener, which dispatches by view id.
     */
    private void setupButtons() {
        ImageButton presetButton = findViewById(R.id.presetToggleButton);
        VizTouchUtils.increaseHitArea(presetButton, 100);
        presetButton.setOnClickListener(buttonsClickListener);
        findViewById(R.id.mipButton).setOnClickListener(buttonsClickListener);
        TextView backButton = findViewById(R.id.backButton);
        VizTouchUtils.increaseHitArea(backButton, 200);
        backButton.setOnClickListener(buttonsClickListener);

        thicknessLabel = findViewById(R.id.thicknessLabel);
        thicknessLabel.setOnClickListener(buttonsClickListener);
        windowsLabel = findViewById(R.id.windowsLabel);
        windowsLabel.setOnClickListener(buttonsClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached while resumed and removed in onPause, so slider changes while
        // paused do not trigger redraws or analytics.
        seriesSlider.setOnSeekBarChangeListener(imagesSeekBarListener);
        mipSlider.setOnSeekBarChangeListener(mipSeekBarListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        seriesSlider.setOnSeekBarChangeListener(null);
        mipSlider.setOnSeekBarChangeListener(null);
    }

    /**
     * The MIP and preset buttons log an analytics event; tapping the labels opens the same menus
     * without logging.
     */
    private View.OnClickListener buttonsClickListener = view -> {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.mipButton:
                openMIPPresetsMenu();
                logEventWithName("mip_button_click");
                break;
            case R.id.presetToggleButton:
                openWindowsPresetsMenu();
                logEventWithName("edit_mode_button_click");
                break;
            case R.id.thicknessLabel:
                // The thickness label opens the MIP menu only for single-shape series once the
                // preset button is visible, which downloadKeyImageComplete does only for grayscale
                // series.
                if (imageSeries.getPixelShapes().length == 1 && findViewById(R.id.presetToggleButton).getVisibility() == View.VISIBLE) {
                    openMIPPresetsMenu();
                }
                break;
            case R.id.windowsLabel:
                openWindowsPresetsMenu();
                break;
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_viewer;
    }

    @Override
    protected void onHintButtonClick(int buttonId) {
    }

    @Override
    public void onClick() {

    }

    /**
     * A null container and a FAILED status both log a failure and show a toast.
     */
    private void onDownloadUpdate(ProgressiveResultContainer progressiveResultContainer) {
        if (progressiveResultContainer == null) {
            handleFailedGettingChunkData("null ImageSeriesData container");
            return;
        }

        ImageSeriesData result = progressiveResultContainer.getResult();
        switch (progressiveResultContainer.getStatus()) {
            case LOADING:
                handleChunkReceived(result);
                break;
            case COMPLETED:
                // Set before handleChunkReceived so the redraw it triggers already renders with
                // the complete-download flag.
                downloadImageComplete = true;
                handleChunkReceived(result);
                onDownloadImageComplete(result);
                break;
            case FAILED:
                handleFailedGettingChunkData(progressiveResultContainer.getErrorMessage());
                break;
        }
    }

    private void handleFailedGettingChunkData(String error){
        logFailedLoadingImage(false, error);
        Toast.makeText(ViewerActivity.this, R.string.general_server_error, Toast.LENGTH_SHORT).show();
    }

    private void handleChunkReceived(ImageSeriesData chunk) {
        if (chunk == null) {
            handleFailedGettingChunkData("null ImageSeriesData");
            return;
        }

        // Stored even before the key image is ready, so the no-argument redraw always has the
        // newest data.
        totalImageSeriesData = chunk;

        // Runs the key-image setup once, as soon as a chunk reports the key image ready; that
        // setup creates mipImage, which the redraw below needs.
        if (!keyImageReceived && chunk.isKeyImageReady(imageSeries)) {
            keyImageReceived = true;
            downloadKeyImageComplete(imageSeries, chunk.isLastChunkCacheIndication());
        }

        // After setup, every new chunk redraws so newly arrived slices replace loading states.
        if (keyImageReceived) {
            redrawImageByState(chunk);
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows a thank-you dialog instead of finishing the activity.
        GetInTouchFragment fragment = GetInTouchFragment.createThankYouFragment();
        fragment.show(getSupportFragmentManager(), "thank_you");
    }

    private void openWindowsPresetsMenu() {
        setPreEditingState();
        presetsMenu.displayWindowPresets();
    }

    private void openMIPPresetsMenu() {
        setPreEditingState();
        presetsMenu.displayMipPresets();
    }

    /**
     * Captures state before a menu opens so onPresetEditCancel can restore it.
     */
    private void setPreEditingState() {
        preEditingWL = mipImage.getWindowCenter();
        preEditingWW = mipImage.getWindowWidth();
        preEditingSeriesSliderValue = seriesSlider.getProgress();
        preEditingMipSliderValue = mipSlider.getProgress();
    }

    /**
     * Progress value 4 gives a 5-slice slab; with 0.5 thickness the label reads 2.5. The series
     * slider max becomes total minus slab, e.g. 100 − 5 = 95, so the last slab covers slices 95 to
     * 99.
     */
    private void handleMipValueChange(int value) {
        int sliceCount = value + 1;
        presetsMenu.numSlicesChanged(sliceCount);
        float thicknessInCm = imageSeries.getSliceThickness() * sliceCount;
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        String thickness = String.format(Locale.US, "%.1f", thicknessInCm);
        thicknessLabel.setText(getString(R.string.viewer_thickness_label, thickness));

        mipImage.setSliceCount(sliceCount);
        seriesSlider.setMax(imageSeries.getTotalSliceCount() - sliceCount);
        redrawImageByState();
    }

    /**
     * Negative inputs are clamped to 0, so a drag past zero stops there rather than going below
     * it.
     */
    public void changeWindows(int newWW, int newWL) {
        newWW = Math.max(0, newWW);
        newWL = Math.max(0, newWL);
        windowsLabel.setText(getString(R.string.viewer_windows_label, newWW, newWL));
        // The menu and mipImage take level first and width second, the reverse of this method's
        // parameter order.
        presetsMenu.windowsChanged(newWL, newWW);
        mipImage.setWindows(newWL, newWW);
        redrawImageByState();
    }

    private void setMipSliceCount(int sliceCount) {
        // The mip slider stores slab size minus one, matching handleMipValueChange.
        mipSlider.setProgress(sliceCount - 1);
    }

    /**
     * Redraws from the latest chunk data. Only when no chunk data is held yet does it observe the
     * view model and redraw once it has a non-null result.
     */
    private void redrawImageByState() {
        if (totalImageSeriesData != null) {
            redrawImageByState(totalImageSeriesData);
            return;
        }
        progressiveViewerViewModel.getImageData(imageSeries, series, prefix).observe(this, new Observer<ProgressiveResultContainer>() {

            @Override
            public void onChanged(@Nullable ProgressiveResultContainer progressiveResultContainer) {
                if (progressiveResultContainer != null) {
                    ImageSeriesData result = progressiveResultContainer.getResult();
                    if (result != null) {
                        redrawImageByState(result);
                    }
                }
            }
        });
    }

    /**
     * Also stores the data, so the no-argument overload reuses it later.
     */
    private void redrawImageByState(ImageSeriesData imageSeriesData) {
        totalImageSeriesData = imageSeriesData;
        try {
            // A null bitmap is treated as slices not yet available and shows the loading overlay
            // instead of replacing the image.
            Bitmap bitmap = mipImage.getImage(imageSeriesData, downloadImageComplete);

            if(bitmap != null) {
                // Only a ratio strictly between 0 and 1 rescales, and only the height; a 512×512
                // bitmap with ratio 0.6 becomes 512×307.
                float fixAspectRatio = imageSeries.fixAspectRatio();
                if(fixAspectRatio > 0 && fixAspectRatio < 1) {
                    int scaledBitmapHeight = (int) (bitmap.getHeight() * fixAspectRatio);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), scaledBitmapHeight, false);
                    imageView.setImageBitmap(scaledBitmap);

                } else {
                    imageView.setImageBitmap(bitmap);
                }
                hideSliceLoading();
            } else {
                showSliceLoading();
            }
        }catch (OutOfMemoryError oome){
            Toast.makeText(this, R.string.general_error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the overlay every time, but the analytics event is sent only once.
     */
    private void showSliceLoading() {
        logSliderViewChunkLoadingEvent();
        loadingSliceView.setVisibility(View.VISIBLE);
    }

    private void hideSliceLoading() {
        loadingSliceView.setVisibility(View.GONE);
    }

    private void setMipSliderMax() {
        // The slab is capped at 61 slices; a 40-slice series gives max 39, so at most 40 slices.
        mipSlider.setMax(Math.min(imageSeries.getTotalSliceCount() - 1, 60));
    }

    /**
     * Runs once per activity, from handleChunkReceived, when the key image chunk is ready.
     */
    public void downloadKeyImageComplete(final ImageSeries imageSeries, boolean loadFromCache) {
        //key image downloaded
        logSuccessLoadingKeyImage(loadFromCache);
        findViewById(R.id.seriesSliderContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.loadingImageIndicator).setVisibility(View.GONE);

        // Resets the model to the series' initial orientation and thickness before mipImage is
        // built from it.
        this.imageSeries.setOrientation(series.getInitialOrientation());
        this.imageSeries.setSliceThickness(series.getInitialSliceThickness());

        // Series with more than one pixel shape get no MIP button.
        if (imageSeries.getPixelShapes().length != 1) {
            presetsMenu.hideMipButton();
        }
        // Attached here as well because onResume ran before the key image existed.
        seriesSlider.setOnSeekBarChangeListener(imagesSeekBarListener);
        mipSlider.setOnSeekBarChangeListener(mipSeekBarListener);

        mipImage = new MIPImage(this.imageSeries, this);

        Settings s = imageView.getController().getSettings();
        // Grayscale series get presets, default windows, slider positions and drag-to-window with
        // rotation. Other series hide the windows label, use a one-slice slab and turn off
        // rotation and drag.
        if (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) == ImageSeries.ColorSpecType.GRAYSCALE) {
            presetsMenu.initWithDefaultPreset(imageSeries.getDefaultPreset());
            changeWindows(imageSeries.getDefaultPreset().getWindowWidth(), imageSeries.getDefaultPreset().getWindowCenter());
            setMipSliderMax();
            setupSliders();
            findViewById(R.id.presetToggleButton).setVisibility(View.VISIBLE);
            findViewById(R.id.mipButton).setVisibility(View.VISIBLE);
            s.setRotationEnabled(true);
            imageView.setSingleTouchDragListener(singleTouchDragListener);
        } else {
            windowsLabel.setVisibility(View.INVISIBLE);
            // Value 0 means a slab of one slice, and it also sets the series slider max to total
            // minus one.
            handleMipValueChange(0);
            s.setRotationEnabled(false);
            imageView.setSingleTouchDragListener(null);
        }

        findViewById(R.id.viewerMainView).setVisibility(View.VISIBLE);
        findViewById(R.id.viewerBottomBar).setVisibility(View.VISIBLE);
        messagesButton.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);

        setupSliderButtons();
    }

    private void setupSliderButtons() {
        findViewById(R.id.leftSliderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sliderButtonClick(-1);
            }
        });

        findViewById(R.id.rightSliderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sliderButtonClick(1);
            }
        });
    }

    /**
     * Steps the slider by one; a step that would go below 0 or past total minus slab size is
     * ignored. With 100 slices and a 5-slice slab, progress 95 plus 1 is dropped.
     */
    private void sliderButtonClick(int progressValue) {
        int currentProgress = seriesSlider.getProgress();
        int newProgress = currentProgress + progressValue;
        if(newProgress < 0 || newProgress > imageSeries.getTotalSliceCount() - mipImage.getSliceCount()){
            return;
        }
        seriesSlider.setProgress(newProgress);
    }

    /**
     * A highlighted series starts on its first bounding box: start 30, end 42 gives a 12-slice
     * slab at slice 30. Otherwise the chunk metadata's key-image range is used.
     */
    private void setupSliders() {
        int sliceCountForMip;
        final int sliderProgress;

        if(series.isHighlighted() && series.getImageHighlights().size() > 0) {
            ImageHighlight brain = series.getImageHighlights().get(0);
            sliceCountForMip = brain.getBoundingBoxImageEnd() - brain.getBoundingBoxImageStart();
            sliderProgress = brain.getBoundingBoxImageStart();
        } else {
            sliceCountForMip = imageSeries.getChunksMetadata().getSliceCountForKeyImage();
            sliderProgress = imageSeries.getChunksMetadata().getKeyImageStartIndex();
        }

        seriesSlider.setProgress(sliderProgress);
        // Setting the mip slider fires mipSeekBarListener, which resizes the slab and the series
        // slider range and redraws.
        setMipSliceCount(sliceCountForMip);
    }

    /**
     * Runs on the COMPLETED status only, after its final redraw.
     */
    private void onDownloadImageComplete(ImageSeriesData imageSeriesData) {
        if(imageSeriesData != null){
            logSuccessLoadingImage(imageSeriesData.isLastChunkCacheIndication());
        }
        if (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) == ImageSeries.ColorSpecType.GRAYSCALE) {
            // The orientation toggle appears only for grayscale, single-shape series whose
            // orientation Orientation accepts for transposing.
            if (Orientation.isSupportedForTranspose(imageSeries.getOrientation()) && imageSeries.getPixelShapes().length == 1) {
                orientationToggler.setVisibility(View.VISIBLE);
                orientationToggler.setListener(this);
                orientationToggler.setSelectedOrientation(imageSeries.getOrientation());
            }
        }
        // The tooltip starts only after the full download and only when allowTooltip accepts this
        // series.
        if (allowTooltip()) {
            startTooltip();
        }
    }

    @Override
    public void onPresetEditCancel() {
        // Setting both sliders back fires their listeners, so the slab size and slice position are
        // restored as well.
        changeWindows(preEditingWW, preEditingWL);
        seriesSlider.setProgress(preEditingSeriesSliderValue);
        mipSlider.setProgress(preEditingMipSliderValue);
    }

    @Override
    public void onWindowPresetSelected(WindowPreset preset) {
        changeWindows(preset.getWindowWidth(), preset.getWindowCenter());
    }

    @Override
    public void onMipPresetSelected(MipPreset preset) {
        // The preset turns into a slice count for the current thickness; the slider stores that
        // count minus one.
        mipSlider.setProgress(preset.getNumSlices(imageSeries.getSliceThickness()) - 1);
    }

    /**
     * Reopens this activity for the chosen series and finishes this one; the loaded data is
     * cleared first.
     */
    @Override
    public void onSeriesSelected(Series series) {
        Intent patientIntent = new Intent(this, ViewerActivity.class);
        patientIntent.putExtra(Series.class.getSimpleName(), series);
        patientIntent.putExtra(Patient.class.getSimpleName(), patient);

        if(totalImageSeriesData != null){
            totalImageSeriesData.clear();
        }
        startActivity(patientIntent);
        finish();
    }

    /**
     * Waits for non-null image data from the view model, then runs the overload below with it.
     */
    @Override
    public void changeOrientation(final String fromOrientation, final String toOrientation) {
        progressiveViewerViewModel.getImageData(imageSeries, series, prefix).observe(this, new Observer<ProgressiveResultContainer>() {

            @Override
            public void onChanged(@Nullable ProgressiveResultContainer progressiveResultContainer) {
                if (progressiveResultContainer != null) {
                    ImageSeriesData result = progressiveResultContainer.getResult();
                    if (result != null) {
                        changeOrientation(result,fromOrientation,toOrientation);
                    }
                }
            }
        });
    }

    /**
     * The slice to show after the switch comes from the current view centre, so it must be
     * computed before the series is transposed.
     */
    public void changeOrientation(final ImageSeriesData imageSeriesData, String fromOrientation, final String toOrientation) {
        orientationToggler.setSelectedOrientation(toOrientation);
        logChangeOrientation(fromOrientation, toOrientation);
        final int imageSliceIndex = getImageSliceIndex(fromOrientation, toOrientation);

        // The non-cancelable dialog blocks input until the UI updates below dismiss it.
        final AlertDialog changingOrientationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.viewer_changing_orientation_title)
                .setMessage(getResources().getString(R.string.viewer_changing_orientation_message,
                        getResources().getString(getStringResourceIdForOrientation(fromOrientation)),
                        getResources().getString(getStringResourceIdForOrientation(toOrientation))))
                .setCancelable(false)
                .show();

        // The transpose runs off the UI thread; slider, menu and redraw updates are posted back to
        // the UI thread once it returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                imageSeries.changeOrientationTo(toOrientation, imageSeriesData);
                ViewerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMipSliderMax();
                        // The slider range depends on the transposed slice count, so it is set
                        // before the computed progress is applied.
                        seriesSlider.setMax(imageSeries.getTotalSliceCount() - mipImage.getSliceCount());
                        presetsMenu.setSliceThickness(imageSeries.getSliceThickness());
                        // Centres the slice index first; setting the progress next moves it to the
                        // computed slice when the listener fires.
                        mipImage.setSliceIndex(imageSeries.getTotalSliceCount() / 2);
                        seriesSlider.setProgress(imageSliceIndex);
                        redrawImageByState();
                        flipImageIfNeeded(fromOrientation, toOrientation);
                        changingOrientationDialog.dismiss();
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * For a flipped series, switching from axial to coronal or sagittal, or back, turns the view
     * 180 degrees. Turns add up, so axial to coronal and back again totals 360.
     */
    private void flipImageIfNeeded(String fromOrientation, String toOrientation) {
        if (!imageSeries.isFlipped()) {
            return;
        }

        if (((fromOrientation.equals(Orientation.CORONAL.getName()) || fromOrientation.equals(Orientation.SAGITTAL.getName())) && toOrientation.equals(Orientation.AXIAL.getName())) ||
                (fromOrientation.equals(Orientation.AXIAL.getName()) && (toOrientation.equals(Orientation.CORONAL.getName()) || toOrientation.equals(Orientation.SAGITTAL.getName())))) {
            this.imageView.setRotation(imageView.getRotation() + 180);
        }
    }

    /**
     * Maps the view centre to a pixel of the current bitmap. Width 1000, scaleX 2 and x −200 give
     * padding 500 and x 1200; ratio 512/2000 = 0.256 gives pixel 307.
     */
    private int getImageSliceIndex(String fromOrientation, String toOrientation) {
        float bitmapPaddingX = (imageView.getWidth() * imageView.getScaleX() - imageView.getWidth()) / 2f;
        float bitmapPaddingY = (imageView.getHeight() * imageView.getScaleY() - imageView.getHeight()) / 2f;
        float xOnBitmap = bitmapPaddingX - imageView.getX() + imageView.getWidth() / 2;
        float yOnBitmap = bitmapPaddingY - imageView.getY() + imageView.getHeight() / 2;
        float currentOrientationWidth = imageSeries.getPixelShapes()[0].getWidth();
        float currentOrientationHeight = imageSeries.getPixelShapes()[0].getHeight();
        float xRatio = currentOrientationWidth / (imageView.getWidth() * imageView.getScaleX());
        float yRatio = currentOrientationHeight / (imageView.getHeight() * imageView.getScaleY());
        xOnBitmap *= xRatio;
        yOnBitmap *= yRatio;
        return Orientation.getImageSliceIndexByOrientation(fromOrientation, toOrientation, (int) xOnBitmap, (int) yOnBitmap);
    }

    /**
     * Builds a resource name from the orientation's display name; getIdentifier returns 0 when no
     * such string exists.
     */
    private int getStringResourceIdForOrientation(String orientation) {
        String orientationDescription = Orientation.getOrientation(orientation).getDisplayName();
        String resourceIdentifier = "viewer_orientation_" + orientationDescription;
        return getResources().getIdentifier(resourceIdentifier, "string", getPackageName());
    }

    /**
     * Takes a View so it can serve as a click handler; opens the status screen for this patient.
     */
    public void onPatientStatusClicked(View v) {
        logEventWithName("status_button_click");
        startActivity(PatientStatusActivity.createStartingIntent(this, patient));
    }

    /**
     * Sent once from onCreate, before any chunk arrives.
     */
    private void logStartLoadingImage() {
        isImageLoading = true;
        String imageSlicesCount = String.valueOf(series.getInitialSeriesImageCount());
        logEventWithNameTwoAttributes("start_download_image",
                VizAnalyticsAttributesNames.IMAGE_SLICES_COUNT, imageSlicesCount,
                VizAnalyticsAttributesNames.CONNECTIVITY_TYPE, getConnectivityType());
    }

    /**
     * Adds chunk counts and the key-image slice and chunk counts to the base attributes.
     */
    private void logSuccessLoadingKeyImage(boolean loadFromCache) {
        Map<String, String> attributes = setupAnalyticsAttributes(loadFromCache);
        ChunksMetadata metadata = imageSeries.getChunksMetadata();
        String chunksCount = String.valueOf(metadata.getChunks().size());
        String slicesPerChunk = String.valueOf(metadata.getChunkSize());
        String keyImageSlicesCount = String.valueOf(metadata.getSliceCountForKeyImage());
        String keyImageChunksCount = String.valueOf(metadata.getChunksCountForKeyImage());
        attributes.put(VizAnalyticsAttributesNames.CHUNKS_COUNT, chunksCount);
        attributes.put(VizAnalyticsAttributesNames.SLICES_PER_CHUNK, slicesPerChunk);
        attributes.put(VizAnalyticsAttributesNames.KEY_IMAGE_SLICES_COUNT, keyImageSlicesCount);
        attributes.put(VizAnalyticsAttributesNames.KEY_IMAGE_CHUNKS_COUNT, keyImageChunksCount);
        logEventWithNameAndAttributes("success_download_key_image", attributes);
    }

    private void logSuccessLoadingImage(boolean loadFromCache) {
        isImageLoading = false;
        Map<String, String> attributes = setupAnalyticsAttributes(loadFromCache);
        ChunksMetadata metadata = imageSeries.getChunksMetadata();
        String chunksCount = String.valueOf(metadata.getChunks().size());
        String slicesPerChunk = String.valueOf(metadata.getChunkSize());
        attributes.put(VizAnalyticsAttributesNames.CHUNKS_COUNT, chunksCount);
        attributes.put(VizAnalyticsAttributesNames.SLICES_PER_CHUNK, slicesPerChunk);
        logEventWithNameAndAttributes("success_download_image", attributes);
    }

    /**
     * Records the error text as the reason; the cache flag is always false from
     * handleFailedGettingChunkData.
     */
    private void logFailedLoadingImage(boolean loadFromCache, String errorMessage) {
        isImageLoading = false;
        Map<String, String> attributes = setupAnalyticsAttributes(loadFromCache);
        attributes.put(VizAnalyticsAttributesNames.REASON, errorMessage);
        logEventWithNameAndAttributes("failed_download_image", attributes);
    }

    private String getConnectivityType() {
        return "demo-in-app";
    }

    /**
     * Elapsed time is in whole seconds, so 2500 ms reports 2. Size is MiB times two: 10 MiB
     * reports 20.0. With no imageSeries it reports UNKNOWN.
     */
    private Map<String, String> setupBaseAnalyticsAttributes() {
        Map<String, String> attributes = new HashMap<>();
        long endTime = System.currentTimeMillis();
        long imageDownloadTimeSec = (endTime - startLoadingImageTime) / 1000;
        attributes.put(VizAnalyticsAttributesNames.DOWNLOAD_IMAGE_TIME_SEC, String.valueOf(imageDownloadTimeSec));
        attributes.put(VizAnalyticsAttributesNames.IMAGE_SLICES_COUNT, String.valueOf(series.getInitialSeriesImageCount()));
        attributes.put(VizAnalyticsAttributesNames.CONNECTIVITY_TYPE, getConnectivityType());
        String imageSize = imageSeries != null ? String.valueOf((imageSeries.getSizeOnFileSystemInBytes() / (float) (1024 * 1024)) * 2) : VizAnalyticsConsts.UNKNOWN;
        attributes.put(VizAnalyticsAttributesNames.IMAGE_SIZE_ESTIMATION, imageSize);
        return attributes;
    }

    private Map<String, String> setupAnalyticsAttributes(boolean loadFromCache) {
        Map<String, String> attributes = setupBaseAnalyticsAttributes();
        attributes.put(VizAnalyticsAttributesNames.LOAD_FROM_CACHE, String.valueOf(loadFromCache));
        return attributes;
    }

    private void logChangeOrientation(String orientationFrom, String orientationTo) {
        logEventWithNameTwoAttributes("change_orientation",
                VizAnalyticsAttributesNames.ORIENTATION_FROM, orientationFrom,
                VizAnalyticsAttributesNames.ORIENTATION_TO, orientationTo);
    }

    private void logSliderTouchEvent() {
        if(!didSentSliderTouchEvent) {
            logEventWithName("slider_bar_touched");
            didSentSliderTouchEvent = true;
        }
    }

    private void logSliderViewChunkLoadingEvent() {
        if(!didSentViewChunkLoadingIndicationEvent) {
            logEventWithName("slider_show_loading");
            didSentViewChunkLoadingIndicationEvent = true;
        }
    }

    /**
     * Builds an intent with the demo patient, the series for the given type and the type itself
     * for onCreate to read. Any type other than "ich" or "lvo" gets the last series.
     */
    public static Intent createStartIntent(Context context, String seriesType) {
        Intent intent = new Intent(context, ViewerActivity.class);
        Patient patient = DemoPatientData.getPatient(context);
        Series series;
        if ("ich".equals(seriesType)) {
            series = DemoPatientData.getSeriesById(patient, "1.2.840.113619.2.411.3.1074399224.918.1579349932.704.3");
        } else if ("lvo".equals(seriesType)) {
            series = DemoPatientData.getSeriesById(patient, "1.3.12.2.1107.5.1.4.76019.30000019090601080554300017073");
        } else {
            series = DemoPatientData.getSeriesById(patient, "1.3.6.1.4.1.50144.1.2.1567779924.371196.8331811");
        }

        intent.putExtra(Patient.class.getSimpleName(), patient);
        intent.putExtra(Series.class.getSimpleName(), series);
        intent.putExtra("START_SERIES_TYPE", seriesType);
        return intent;
    }

    /**
     * The LVO case uses CTP arrays for a CTP series and CTA arrays for anything else; every other
     * demo case uses the ICH arrays.
     */
    @Override
    protected List<Pair<Integer, TipData>> getTooltipRawData() {
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            if (DemoPatientData.isCtp(series.getId())) {
                return TooltipUtils.getTooltipDataFromResources(this,R.array.tooltip_viewer_ctp_anchor_views_names,R.array.tooltip_viewer_ctp_name,
                                                                R.array.tooltip_viewer_ctp_description, R.array.tooltip_viewer_ctp_primary_button_text,
                                                                    R.array.tooltip_viewer_ctp_secondary_button_text);
            }
            return TooltipUtils.getTooltipDataFromResources(this,R.array.tooltip_viewer_cta_anchor_views_names,R.array.tooltip_viewer_cta_name,
                    R.array.tooltip_viewer_cta_description, R.array.tooltip_viewer_cta_primary_button_text,
                    R.array.tooltip_viewer_cta_secondary_button_text);
        } else {
            return TooltipUtils.getTooltipDataFromResources(this,R.array.tooltip_viewer_ich_anchor_views_names,R.array.tooltip_viewer_ich_name,
                    R.array.tooltip_viewer_ich_description, R.array.tooltip_viewer_ich_primary_button_text,
                    R.array.tooltip_viewer_ich_secondary_button_text);
        }
    }

    /**
     * The name returned here is also the key allowTooltip checks to see whether the tooltip was
     * already seen.
     */
    @Override
    protected String getToolTipName() {
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            return "VIEWER_ICH_TOOLTIP_NAME";
        } else {
            return DemoPatientData.isCtp(series.getId()) ? "VIEWER_CTP_TOOLTIP_NAME" : "VIEWER_CTA_TOOLTIP_NAME";
        }
    }

    /**
     * A tooltip already seen is never shown again. Other unseen tooltips show outside the LVO
     * case, and in it only for CTA or CTP series.
     */
    private boolean allowTooltip() {
        if (TooltipsAppearanceManager.getInstance().isTooltipSeen(getToolTipName())) {
            return false;
        }
        if (!DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            return true;
        }
        return DemoPatientData.isCta(series.getId()) || DemoPatientData.isCtp(series.getId());
    }
}
