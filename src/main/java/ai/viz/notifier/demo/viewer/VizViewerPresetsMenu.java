package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.MipPreset;
import ai.viz.notifier.common.models.Preset;
import ai.viz.notifier.common.models.PresetList;
import ai.viz.notifier.common.models.WindowPreset;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu for choosing window and MIP presets. Selecting a preset only notifies
 * the {@link VizPresetsMenuCallback}; the caller applies it and then reports
 * the new values back through {@link #windowsChanged(int, int)} and
 * {@link #numSlicesChanged(int)} so the matching preset is highlighted. The
 * "DONE" button only hides the menu, keeping the chosen preset; the "Cancel"
 * button triggers {@link VizPresetsMenuCallback#onPresetEditCancel()} and hides the menu.
 */
public class VizViewerPresetsMenu extends LinearLayout {

    private RecyclerView windowPresetList;
    private RecyclerView mipPresetList;
    private LinearLayout customMipRow;
    private ImageButton windowPresetsButton;
    private ImageButton mipPresetsButton;
    private PresetsAdapter windowPresetsAdapter;
    private PresetsAdapter mipPresetsAdapter;
    private TextView mipSliceCount;
    private VizPresetsMenuCallback callback;
    private int numSlicesInMIP;
    private int windowCenter;
    private int windowWidth;
    private float sliceThickness;

    /**
     * Extra pixels added to an item's natural width before it is compared with its even share of
     * the menu width.
     */
    private static int PRESET_PADDING = 50;

    public VizViewerPresetsMenu(Context context) {
        super(context);
        setupView(context);
    }

    public VizViewerPresetsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public VizViewerPresetsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public VizViewerPresetsMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    /**
     * The adapters start with no presets and are not attached to their lists until
     * initWithDefaultPreset runs.
     */
    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.viewer_presets_menu, this);

        // Assign Views and Set callbacks
        windowPresetList = findViewById(R.id.windowPresetList);
        mipPresetList = findViewById(R.id.mipPresetList);
        customMipRow = findViewById(R.id.customMipRow);
        windowPresetsButton = findViewById(R.id.windowPresetsButton);
        mipPresetsButton = findViewById(R.id.mipPresetsButton);
        TextView doneButton = findViewById(R.id.presetMenuDoneButton);
        TextView cancelButton = findViewById(R.id.presetMenuCancelButton);
        mipSliceCount = customMipRow.findViewById(R.id.mipSliceCount);

        windowPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWindowPresets();
            }
        });
        mipPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayMipPresets();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be set before this button is pressed.
                callback.onPresetEditCancel();
                setVisibility(View.GONE);
            }
        });

        // Setup the adapters
        windowPresetsAdapter = new PresetsAdapter();
        mipPresetsAdapter = new PresetsAdapter();
    }

    public void displayWindowPresets() {
        mipPresetsButton.setImageResource(R.drawable.mips_presets_off_icon);
        windowPresetsButton.setImageResource(R.drawable.window_presets_on_icon);
        mipPresetList.setVisibility(View.GONE);
        customMipRow.setVisibility(View.GONE);
        windowPresetList.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void displayMipPresets() {
        mipPresetsButton.setImageResource(R.drawable.mips_presets_on_icon);
        windowPresetsButton.setImageResource(R.drawable.window_presets_off_icon);
        windowPresetList.setVisibility(View.GONE);
        mipPresetList.setVisibility(View.VISIBLE);
        customMipRow.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hideMipButton() {
        mipPresetsButton.setVisibility(View.GONE);
    }

    public void setCallback(VizPresetsMenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Used to initialize the adapters in the case where a non-generic window
     * preset is used.
     *
     * @param windowPreset Other optional {@link WindowPreset} to be added to the
     *                     defaults
     */
    public void initWithDefaultPreset(WindowPreset windowPreset) {
        // The given preset is inserted at index 0, so it is listed ahead of the defaults. The
        // adapters get their presets before they are attached.
        PresetList presetList = DemoPatientData.getPresetList();
        presetList.getWindowPresets().add(0, windowPreset);
        windowPresetsAdapter.setPresets(presetList.getWindowPresets());
        windowPresetList.setAdapter(windowPresetsAdapter);
        mipPresetsAdapter.setPresets(presetList.getMipPresets());
        mipPresetList.setAdapter(mipPresetsAdapter);
    }

    public void setSliceThickness(float sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public SeekBar getMipSlider() {
        return findViewById(R.id.mipSlider);
    }

    // Interface callback for when a preset is selected.
    public interface VizPresetsMenuCallback {
        void onWindowPresetSelected(WindowPreset preset);

        void onMipPresetSelected(MipPreset preset);

        void onPresetEditCancel();
    }

    /**
     * Called when the number of slices is changed so that the menu can be updated.
     * Note that this menu does not manage the view it is interacting with so after
     * the changes are made in the applier,
     * this method should be called to ensure proper highlighting.
     *
     * @param numSlicesInMIP The number of slices to include in the MIP
     */
    public void numSlicesChanged(int numSlicesInMIP) {
        // The value is kept so the global layout listener can reapply the highlight after later
        // layout passes.
        this.numSlicesInMIP = numSlicesInMIP;
        mipSliceCount.setText(String.valueOf(numSlicesInMIP));
        // MIP presets are matched only on slice count, so the zero window values passed here have
        // no effect.
        mipPresetsAdapter.setPresetsSelectionState(numSlicesInMIP, 0, 0);
    }

    /**
     * Called when the windows are changed so that the menu can be updated. Note
     * that this menu does not manage the view it is interacting with so after the
     * changes are made in the applier,
     * this method should be called to ensure proper highlighting.
     *
     * @param windowCenter The window center to display
     * @param windowWidth  The window width to display
     */
    public void windowsChanged(int windowCenter, int windowWidth) {
        // Kept for the same reason as numSlicesInMIP: the highlight is reapplied on every layout
        // pass.
        this.windowCenter = windowCenter;
        this.windowWidth = windowWidth;
        // Window presets are matched only on center and width, so the zero slice count passed here
        // has no effect.
        windowPresetsAdapter.setPresetsSelectionState(0, windowCenter, windowWidth);
    }

    /**
     * Private Adapter class that is used to display the presets along the tops of
     * the menu.
     */
    private class PresetsAdapter extends RecyclerView.Adapter<PresetsAdapter.PresetViewHolder> {

        private List<? extends Preset> presets = new ArrayList<>();
        private RecyclerView recyclerView;

        PresetsAdapter() {
        }

        void setPresets(List<? extends Preset> presets) {
            this.presets = presets;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // setPresetsSelectionState reads this field. Before attachment the presets list is
            // empty, so its loop never reaches this field.
            this.recyclerView = recyclerView;

            // On the first load, the recyclerView is not done being laid out; therefore we
            // must
            // set this listener for it to be called after it is laid out; only then will
            // the views
            // be populated.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mipPresetsAdapter.setPresetsSelectionState(numSlicesInMIP, 0, 0);
                    windowPresetsAdapter.setPresetsSelectionState(0, windowCenter, windowWidth);
                }
            });
        }

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer_preset_item, parent,
                    false);

            // The default behavior of the items in this list is to take up the
            // width of the content.
            // In this case however, we want them to divide up the width of the
            // list equally.
            // To accomplish this we wait until the View has been "measured", and then alter
            // the
            // width on the LayoutParams to the desired size.
            final ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove the Draw Listener so that only preDraw is called once.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // If the even share of width is less than the padded natural width of the
                        // view, the padded natural width is kept; otherwise the view is widened
                        // to its even share of the menu width.
                        itemView.getLayoutParams().width = Math.max(itemView.getWidth() + PRESET_PADDING,
                                getWidth() / presets.size());
                        itemView.requestLayout();
                        // Returning false skips this draw so the item is first drawn at its
                        // adjusted width.
                        return false;
                    }
                });
            }

            return new PresetViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PresetViewHolder holder, int position) {
            // The preset for this position is captured so that the click callback
            // reports the preset currently bound to this view.
            Preset preset = presets.get(position);
            holder.textView.setText(preset.getDisplayName());
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anything that is not a WindowPreset is cast to MipPreset. An adapter may
                    // therefore hold only these two kinds of preset.
                    if (preset instanceof WindowPreset) {
                        callback.onWindowPresetSelected((WindowPreset) preset);
                    } else {
                        callback.onMipPresetSelected((MipPreset) preset);
                    }
                }
            });
        }

        /**
         * Sets the selection state of the presets in the menu. Window presets are
         * compared with the window center and width, MIP presets with the number
         * of slices.
         *
         * @param numSlices    The number of slices selected in the MIP preset
         * @param windowCenter The window center to display
         * @param windowWidth  The window width to display
         */
        public void setPresetsSelectionState(int numSlices, int windowCenter, int windowWidth) {
            // Only view holders that are currently laid out are styled; off-screen positions
            // return null and are skipped. Binding does not set the colour or typeface, so a
            // rebound view keeps its old styling until this runs again, for example from the
            // global layout listener.
            for (int index = 0; index < getItemCount(); index++) {
                PresetViewHolder holder = (PresetViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    TextView textView = holder.textView;

                    boolean matchesSelectedState;
                    Preset preset = presets.get(index);
                    if (preset instanceof WindowPreset) {
                        WindowPreset windowPreset = (WindowPreset) preset;
                        // A window preset is highlighted only when both center and width match
                        // exactly.
                        matchesSelectedState = (windowPreset.getWindowCenter() == windowCenter)
                                && windowPreset.getWindowWidth() == windowWidth;
                    } else {
                        MipPreset mipPreset = (MipPreset) preset;
                        // The slice count a MIP preset stands for depends on sliceThickness.
                        // setSliceThickness should be called before highlighting, because the
                        // field is 0 until then.
                        matchesSelectedState = numSlices == mipPreset.getNumSlices(sliceThickness);
                    }
                    if (matchesSelectedState) {
                        // A matching preset is shown bold and blue, and every other preset is set
                        // back to normal white. Because of this, only the matching presets stay
                        // highlighted after each call.
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.vizBlue));
                        textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.VizWhite));
                        textView.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }

        class PresetViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            PresetViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.presetName);
            }
        }
    }
}
