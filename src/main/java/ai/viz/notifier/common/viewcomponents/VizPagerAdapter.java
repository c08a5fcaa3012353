/*
 * A base PagerAdapter with a page count fixed at construction, where the page object is its view.
 * Subclasses supply instantiateItem and destroyItem.
 */
package ai.viz.notifier.common.viewcomponents;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter over a fixed number of pages, each page being the View that instantiateItem
 * returns.
 */
public abstract class VizPagerAdapter extends PagerAdapter {

    /**
     * Fixed for the adapter's life; getCount never changes, so page count changes need a new
     * adapter.
     */
    private final int count;

    public VizPagerAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity test, so instantiateItem must return the very view it added to the
        // container.
        return view == object;
    }
}
