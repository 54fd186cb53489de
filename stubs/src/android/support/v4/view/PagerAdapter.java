// Stand-in for the Android support library's PagerAdapter (not served by any registry here).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link ViewPager}. A page is identified by the key object that
 * {@link #instantiateItem} returns; {@link #isViewFromObject} tells the pager which page view
 * belongs to a key (often the key is the view itself).
 */
public abstract class PagerAdapter {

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
}
