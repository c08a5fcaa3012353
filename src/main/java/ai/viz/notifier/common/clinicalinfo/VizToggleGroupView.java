/*
 * Shows a grid of ToggleButtons built from ToggleItem lists and reports which ones are selected.
 * setup copies the list into the inner adapter and attaches it. Each tap flips the item's selected
 * flag, clears the others first when the singleSelection attribute is set, and then calls the
 * optional listener. Selection lives in the ToggleItem objects, not in the buttons, so the getters
 * read the adapter's items and return an empty list or null before any setup.
 */
package ai.viz.notifier.common.clinicalinfo;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.viewcomponents.FixedHeightGridView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class VizToggleGroupView extends FixedHeightGridView {
    private ToggleGroupListener listener = null;
    TogglesGridAdapter adapter = new TogglesGridAdapter();
    /**
     * Read from the view's XML attributes and defaults to false, meaning several items may be
     * selected at once.
     */
    private boolean singleSelection;

    public VizToggleGroupView(Context context) {
        this(context, null);
    }

    public VizToggleGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VizToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes are recycled in finally so they are released even if reading
        // fails.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VizToggleGroupView, 0, 0);

        try {
            singleSelection = ta.getBoolean(R.styleable.VizToggleGroupView_singleSelection, false);
        } finally {
            ta.recycle();
        }
    }

    public void setup(List<ToggleItem> toggleList) {
        setup(toggleList, null);
    }

    /**
     * A null or empty list returns before the listener or adapter is touched, so an earlier setup
     * and its listener stay in effect.
     */
    public void setup(List<ToggleItem> toggleList, ToggleGroupListener listener) {
        if (toggleList == null || toggleList.isEmpty()) {
            return;
        }

        this.listener = listener;

        adapter.setup(toggleList);
        setAdapter(adapter);
        setExpanded(true);
    }

    public List<ToggleItem> getSelectedItems() {
        List<ToggleItem> selected = new ArrayList<>();

        if (adapter.getItems() != null) {
            for (ToggleItem item: adapter.getItems()) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
        }

        return selected;
    }

    /**
     * Replaces the grid's own selected item with the first toggled item in list order, or null
     * when none is toggled.
     */
    @Override
    public ToggleItem getSelectedItem() {
        List<ToggleItem> list = getSelectedItems();

        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<String> getSelectedItemsText() {
        List<String> selected = new ArrayList<>();

        if (adapter.getItems() != null) {
            for (ToggleItem item : adapter.getItems()) {
                if (item.isSelected()) {
                    selected.add(item.getText());
                }
            }
        }

        return selected;
    }

    /**
     * Returns the first selected text or null. In a multi-select group, any later selections are
     * left out.
     */
    public String getSelectedItemText() {
        List<String> list = getSelectedItemsText();

        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Ordinal and value both equal the index. For example, ["Left","Right"] becomes Left=0 and
     * Right=1, both unselected.
     */
    public static List<ToggleItem> buildList(List<String> list) {
        List<ToggleItem> outputList = new ArrayList<>();

        int i = 0;
        for (String item: list) {
            outputList.add(new ToggleItem(item,i,i,false));
            i++;
        }

        return outputList;
    }

    public class TogglesGridAdapter extends BaseAdapter {
        List<ToggleItem> items;

        /**
         * The list itself is copied, but the ToggleItem objects are shared with the caller.
         * Selection changes are therefore visible through the caller's list as well.
         */
        void setup(List<ToggleItem> list) {
            items = new ArrayList<>();

            items.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ToggleButton itemView;
            itemView = convertView == null ?
                    (ToggleButton) LayoutInflater.from(getContext()).inflate(
                            R.layout.notify_team_toggle_button, parent, false) :
                    (ToggleButton) convertView;

            final ToggleItem item = getItem(position);
            itemView.setTextOn(item.getText());
            itemView.setTextOff(item.getText());
            // The checked state is reset from the item on every bind, because a recycled button
            // still carries the state of its previous item.
            itemView.setChecked(item.isSelected());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean selected = item.isSelected();

                    // In single mode every item is cleared first, then this one is set to the
                    // inverse of its old state. Tapping the selected item therefore leaves nothing
                    // selected, and notifyDataSetChanged redraws the other buttons. In multi mode
                    // only this item flips, and the button toggles its own check.
                    if (singleSelection) {
                        clearPrevious();
                        item.setSelected(!selected);
                        notifyDataSetChanged();
                    } else {
                        item.setSelected(!selected);
                    }

                    if (listener != null) {
                        listener.onClick(VizToggleGroupView.this);
                    }
                }
            });

            return itemView;
        }

        private void clearPrevious() {
            for (ToggleItem item: items) {
                item.setSelected(false);
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ToggleItem getItem(int i) {
            return items != null ? items.get(i) : null;
        }

        public List<ToggleItem> getItems() {
            return items;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    public interface ToggleGroupListener {
        void onClick(VizToggleGroupView grp);
    }
}
