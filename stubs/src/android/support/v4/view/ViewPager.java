// Stand-in for the Android support library's ViewPager (not served by any registry here).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the pages of a {@link PagerAdapter} side by side, one page wide each, and scrolls
 * horizontally between them. Only the current page and its neighbours exist as views; the others
 * are created and destroyed through the adapter as the current page changes, so an adapter may
 * report a huge count.
 * <p>
 * Page {@code p} is laid out at {@code p * page width}, and the view's own scrollX is the
 * position shown. Smooth moves run on {@link #mScroller}, stepped once per animation frame.
 */
public class ViewPager extends ViewGroup {

    /**
     * Private in this stub; the library's ViewPager makes the three scroll states public
     * constants.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    /** Pages kept on each side of the current one. */
    private static final int OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600; // ms
    private static final int MIN_FLING_VELOCITY = 400; // dp per second
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dp

    private static final Comparator<ItemInfo> POSITION_ORDER = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            return a.position < b.position ? -1 : (a.position == b.position ? 0 : 1);
        }
    };

    /** A page that exists: the adapter's key and the page's position. */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;

    /**
     * Drives smooth page changes. Callers may replace it through reflection (by this name) to
     * change the scrolling speed, so it is read anew for every move.
     */
    private Scroller mScroller;
    private final Runnable mSettleStep = new Runnable() {
        @Override
        public void run() {
            settleStep();
        }
    };
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mLastPageWidth;

    private PageTransformer mPageTransformer;
    private boolean mReverseDrawingOrder;
    private final ArrayList<View> mDrawingOrderedChildren = new ArrayList<>();
    private boolean mDrawingOrderDirty = true;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private final int mFlingDistance;
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = -1;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's ViewPager eases smooth moves with a quintic curve, not a
        // DecelerateInterpolator, so settling here moves at a different pace.
        mScroller = new Scroller(context, new DecelerateInterpolator(2f));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
    }

    /**
     * Called when the pages scroll, when a new page is selected and when the scroll state
     * changes between idle (0), dragging (1) and settling (2).
     */
    public interface OnPageChangeListener {

        /**
         * @param position             the page at the left edge of the view
         * @param positionOffset       how far (0 to 1) the next page has moved in
         * @param positionOffsetPixels the same in pixels
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** A new current page; called as soon as the change starts. */
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Changes a page's look from its position relative to the view. */
    public interface PageTransformer {

        /**
         * @param page     a page view
         * @param position the page's place relative to the visible area: 0 fully shown, -1 one
         *                 page width to the left, 1 one page width to the right
         */
        void transformPage(View page, float position);
    }

    /**
     * Replaces the adapter. The old adapter's pages are destroyed, and the new one starts at page
     * 0 without an onPageSelected call.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                ItemInfo ii = mItems.get(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mItems.clear();
            mDrawingOrderDirty = true;
            stopSettling();
            mCurItem = 0;
            scrollTo(0, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        mAdapter = adapter;
        if (adapter != null) {
            mCurItem = 0;
            populate();
            requestLayout();
        }
    }

    /** The current page. */
    public int getCurrentItem() {
        return mCurItem;
    }

    /** Selects a page, scrolling to it smoothly once the pager has been laid out. */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, true, false, 0);
    }

    /** Selects a page, scrolling to it smoothly or jumping. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    /**
     * Listeners can only be added in this stub; the library's ViewPager can also remove and clear
     * them.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    /**
     * Sets a transformer that is applied to every page whenever the pages move.
     *
     * @param reverseDrawingOrder true to draw pages on the right below pages on the left
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        mReverseDrawingOrder = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null && reverseDrawingOrder);
        mDrawingOrderDirty = true;
        applyPageTransforms();
        invalidate();
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        int count = mAdapter.getCount();
        if (item < 0) {
            item = 0;
        } else if (item >= count) {
            item = count - 1;
        }
        if (!always && item == mCurItem && !mItems.isEmpty() && mScrollState == SCROLL_STATE_IDLE) {
            return;
        }
        boolean selectedChanged = item != mCurItem;
        mCurItem = item;
        populate();
        if (selectedChanged) {
            dispatchOnPageSelected(item);
        }
        scrollToItem(item, smoothScroll, velocity);
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity) {
        int pageWidth = getClientWidth();
        int destX = item * pageWidth;
        if (smoothScroll && pageWidth > 0 && isAttachedToWindow()) {
            smoothScrollTo(destX, velocity);
        } else {
            stopSettling();
            scrollTo(destX, 0);
            applyPageTransforms();
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void smoothScrollTo(int destX, int velocity) {
        int startX = getScrollX();
        int dx = destX - startX;
        stopSettling();
        if (dx == 0) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        float pages = Math.abs(dx) / (float) getClientWidth();
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // Keep roughly the speed of the finger, eased out over the rest of the way.
            duration = Math.max(120, 3 * Math.round(1000f * Math.abs(dx) / velocity));
        } else {
            // Without a fling the library's ViewPager takes (pages + 1) × 100 ms, so a one-page
            // move lasts 200 ms there against 450 ms here.
            duration = (int) (200 + 250 * pages);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        mScroller.startScroll(startX, 0, dx, 0, duration);
        postOnAnimation(mSettleStep);
    }

    /** One animation frame of a smooth move. */
    private void settleStep() {
        Scroller scroller = mScroller;
        if (mScrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (!scroller.computeScrollOffset()) {
            finishSettling();
            return;
        }
        int x = scroller.getCurrX();
        if (x != getScrollX()) {
            scrollTo(x, 0);
        }
        if (scroller.isFinished()) {
            finishSettling();
        } else {
            postOnAnimation(mSettleStep);
        }
    }

    private void finishSettling() {
        removeCallbacks(mSettleStep);
        int destX = mCurItem * getClientWidth();
        if (getScrollX() != destX) {
            scrollTo(destX, 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Stops a running smooth move where it is. */
    private void stopSettling() {
        removeCallbacks(mSettleStep);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        List<OnPageChangeListener> listeners = new ArrayList<>(mOnPageChangeListeners);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    private void dispatchOnPageSelected(int position) {
        List<OnPageChangeListener> listeners = new ArrayList<>(mOnPageChangeListeners);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    /**
     * Makes the pages around the current one exist and destroys the others.
     */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - OFFSCREEN_PAGES);
        int end = (int) Math.min(count - 1L, (long) mCurItem + OFFSCREEN_PAGES);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                mDrawingOrderDirty = true;
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
                mDrawingOrderDirty = true;
            }
        }
        Collections.sort(mItems, POSITION_ORDER);
    }

    private ItemInfo infoForPosition(int position) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).position == position) {
                return mItems.get(i);
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int getClientWidth() {
        return Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int clientWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(clientWidth, MeasureSpec.EXACTLY);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int height;
        // The library's ViewPager takes its height from the spec alone and ignores page heights;
        // this stub wraps its tallest page when the height is not exact.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Without a fixed height the pager is as tall as its tallest page.
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding,
                        lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
                child.measure(childWidthSpec, childHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            height = Math.max(tallest + verticalPadding, getSuggestedMinimumHeight());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - verticalPadding),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = getClientWidth();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            int left = getPaddingLeft() + (ii == null ? 0 : ii.position * pageWidth);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (pageWidth != mLastPageWidth) {
            // First layout or a new size: show the current page at the new width.
            mLastPageWidth = pageWidth;
            if (mScrollState == SCROLL_STATE_SETTLING) {
                stopSettling();
                setScrollState(SCROLL_STATE_IDLE);
            }
            scrollTo(mCurItem * pageWidth, 0);
        }
        applyPageTransforms();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageWidth = getClientWidth();
        if (mAdapter == null || pageWidth <= 0) {
            return;
        }
        int position = (int) Math.floor(l / (double) pageWidth);
        int offsetPixels = l - position * pageWidth;
        float offset = offsetPixels / (float) pageWidth;
        List<OnPageChangeListener> listeners = new ArrayList<>(mOnPageChangeListeners);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
        applyPageTransforms();
    }

    private void applyPageTransforms() {
        int pageWidth = getClientWidth();
        if (mPageTransformer == null || mAdapter == null || pageWidth <= 0) {
            return;
        }
        double shown = getScrollX() / (double) pageWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                mPageTransformer.transformPage(child, (float) (ii.position - shown));
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mDrawingOrderDirty || mDrawingOrderedChildren.size() != childCount) {
            sortChildDrawingOrder();
        }
        int index = i < mDrawingOrderedChildren.size() ? indexOfChild(mDrawingOrderedChildren.get(i)) : -1;
        return index >= 0 ? index : i;
    }

    /** Pages on the right first, so that pages on the left are drawn over them. */
    private void sortChildDrawingOrder() {
        mDrawingOrderedChildren.clear();
        final ArrayList<View> children = mDrawingOrderedChildren;
        final ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            int position = ii == null ? Integer.MIN_VALUE : ii.position;
            int insertAt = 0;
            while (insertAt < positions.size() && positions.get(insertAt) >= position) {
                insertAt++;
            }
            positions.add(insertAt, position);
            children.add(insertAt, child);
        }
        if (!mReverseDrawingOrder) {
            Collections.reverse(children);
        }
        mDrawingOrderDirty = false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        mDrawingOrderDirty = true;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mDrawingOrderDirty = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            stopSettling();
            finishSettling();
        }
        super.onDetachedFromWindow();
    }

    // ---- dragging by touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    // Catch the moving pages.
                    stopSettling();
                    startDrag();
                } else {
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float xDiff = Math.abs(x - mInitialMotionX);
                float yDiff = Math.abs(ev.getY(index) - mInitialMotionY);
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    mLastMotionX = x;
                } else if (yDiff > mTouchSlop) {
                    // A vertical gesture belongs to the parent.
                    mIsUnableToDrag = true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    stopSettling();
                    startDrag();
                }
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                if (!mIsBeingDragged) {
                    float xDiff = Math.abs(x - mInitialMotionX);
                    float yDiff = Math.abs(ev.getY(index) - mInitialMotionY);
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        startDrag();
                        mLastMotionX = x;
                    }
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    int index = ev.findPointerIndex(mActivePointerId);
                    float x = index < 0 ? mLastMotionX : ev.getX(index);
                    int target = determineTargetPage(velocity, (int) (x - mInitialMotionX));
                    setCurrentItemInternal(target, true, true, velocity);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    scrollToItem(mCurItem, true, 0);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mLastMotionX = ev.getX(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    mLastMotionX = ev.getX(index);
                }
                break;
        }
        return true;
    }

    private void startDrag() {
        mIsBeingDragged = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    /** Moves the pages with the finger, no further than the first and last existing page. */
    private void performDrag(float x) {
        // Drags stop flat at the end pages here; the library's ViewPager draws an edge glow when
        // pulled past them.
        float delta = mLastMotionX - x;
        mLastMotionX = x;
        if (mItems.isEmpty()) {
            return;
        }
        int pageWidth = getClientWidth();
        float minScroll = mItems.get(0).position * (float) pageWidth;
        float maxScroll = mItems.get(mItems.size() - 1).position * (float) pageWidth;
        float scrollX = getScrollX() + delta;
        if (scrollX < minScroll) {
            scrollX = minScroll;
        } else if (scrollX > maxScroll) {
            scrollX = maxScroll;
        }
        int newScroll = (int) scrollX;
        // Keep the part below one pixel for the next move.
        mLastMotionX += scrollX - newScroll;
        scrollTo(newScroll, getScrollY());
    }

    /** The page to settle on when the finger lifts: a fling goes on, otherwise the nearer page. */
    private int determineTargetPage(int velocity, int deltaX) {
        int pageWidth = getClientWidth();
        if (pageWidth <= 0) {
            return mCurItem;
        }
        int leftPage = (int) Math.floor(getScrollX() / (double) pageWidth);
        float offset = (getScrollX() - leftPage * pageWidth) / (float) pageWidth;
        int target;
        if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
            // Finger moving right (positive velocity) shows the page on the left.
            target = velocity > 0 ? leftPage : leftPage + 1;
        } else {
            // The library's ViewPager moves on past 0.6 of a page going forward and 0.4 going
            // back; this stub uses half a page both ways.
            target = offset >= 0.5f ? leftPage + 1 : leftPage;
        }
        if (!mItems.isEmpty()) {
            target = Math.max(mItems.get(0).position,
                    Math.min(target, mItems.get(mItems.size() - 1).position));
        }
        return target;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event may come through both the intercept and the touch handler.
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            int newIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newIndex);
            mActivePointerId = ev.getPointerId(newIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
