package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Switch used to select one of the fast series.
 */
public class VizFastSeriesSwitch extends RecyclerView {
    private List<Series> seriesList;
    private FastSeriesAdapter fastSeriesAdapater;
    private VizFastSeriesSelectionCallback callback;
    private Series currentSeries;

    public VizFastSeriesSwitch(Context context) {
        super(context);
    }

    public VizFastSeriesSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VizFastSeriesSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the current series, used to mark the selected item during binding,
     * and rebuilds the adapter from the series list.
     */
    public void setCurrentSeries(Series series) {
        // Nothing is shown until this is called, because only this method builds and attaches the
        // adapter. setSeriesList must be called first, or the adapter gets a null list and fails
        // when it is counted.
        currentSeries = series;

        // The adapter keeps the list reference it is given here. A later setSeriesList call does
        // not change the items shown until this method runs again.
        fastSeriesAdapater = new FastSeriesAdapter(seriesList);
        setAdapter(fastSeriesAdapater);
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }

    public void setCallback(VizFastSeriesSelectionCallback callback) {
        this.callback = callback;
    }

    public interface VizFastSeriesSelectionCallback {
        void onSeriesSelected(Series fastSeries);
    }

    private class FastSeriesAdapter extends RecyclerView.Adapter<FastSeriesAdapter.FastSeriesViewHolder> {

        FastSeriesAdapter(List<Series> fastSeries) {
            this.fastSeries = fastSeries;
        }

        private List<Series> fastSeries;

        @Override
        public FastSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer_fast_series_item,
                    parent, false);

            // The default behavior of the items in this list is to take up the width of
            // the content.
            // In this case however, we want them to divide up the width of the list
            // equally.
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
                        // Each item gets an even share of the switch width, and any remainder is
                        // dropped. For example, 600 px / 3 series = 200 px each, and 601 px also
                        // gives 200 px. The list cannot be empty here because items are only
                        // created when the size is above zero.
                        itemView.getLayoutParams().width = (VizFastSeriesSwitch.this.findViewById(R.id.fastSeriesSwitch)
                                .getWidth()) / fastSeries.size();
                        itemView.requestLayout();
                        // Returning false cancels this draw pass, so the item is drawn once, after
                        // the new width has been laid out.
                        return false;
                    }
                });
            }

            return new FastSeriesViewHolder(itemView);
        }

        class FastSeriesViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            FastSeriesViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.fastSeriesDescription);
            }

            /**
             * Sets the background tile for this series item.
             */
            void setBackground(boolean isSelected, int position) {
                if (isSelected) {
                    // When selected, the first and last items get their own end backgrounds and
                    // middle items get the plain switch colour.
                    if (position == 0) {
                        itemView.setBackgroundResource(R.drawable.viewer_fast_series_selected_left_item_background);
                    } else if (position == fastSeries.size() - 1) {
                        itemView.setBackgroundResource(R.drawable.viewer_fast_series_selected_right_item_background);
                    } else {
                        itemView.setBackgroundResource(R.color.vizGreySwitchBackground);
                    }
                } else {
                    // When not selected, the first item is fully transparent and every other item
                    // uses the shared item background.
                    if (position == 0) {
                        itemView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        itemView.setBackgroundResource(R.drawable.viewer_fast_series_item_background);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(FastSeriesViewHolder holder, int position) {
            final Series series = fastSeries.get(position);
            holder.textView.setText(series.getShortDescription());
            // Selection is decided by series id, not by object identity. currentSeries must be
            // non-null by the time items are bound.
            holder.setBackground(series.getId().equals(currentSeries.getId()), position);

            // The listener is replaced on every bind so a recycled view reports the series it now
            // shows. The callback must be set before the first click.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Let the callback know that a new Series was selected
                    callback.onSeriesSelected(series);
                }
            });

        }

        @Override
        public int getItemCount() {
            return fastSeries.size();
        }

    }

}
