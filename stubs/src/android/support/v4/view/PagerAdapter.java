// Stand-in for the Android support library's PagerAdapter (not served by any registry here).
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link ViewPager}. A page is identified by the key object that
 * {@link #instantiateItem} returns; {@link #isViewFromObject} tells the pager which page view
 * belongs to a key (often the key is the view itself).
 */
public abstract class PagerAdapter {

    /** {@link #getItemPosition} answer: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** {@link #getItemPosition} answer: the page is gone and must be destroyed. */
    public static final int POSITION_NONE = -2;

    private final DataSetObservable mObservable = new DataSetObservable();

    /** Number of pages. */
    public abstract int getCount();

    /** Whether {@code view} is the page view of the key {@code object}. */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Creates the page at {@code position}, adds its view to {@code container} and returns its
     * key.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page with key {@code object} at {@code position} from {@code container}. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Called after {@link #notifyDataSetChanged()} for each page the pager holds: the page's new
     * position, {@link #POSITION_UNCHANGED} or {@link #POSITION_NONE}. By default every page
     * keeps its position.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager that the data changed, so it re-reads the count and page positions. */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
