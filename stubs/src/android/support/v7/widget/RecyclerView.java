// Stand-in for the Android support library's RecyclerView (not served by any registry here).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of an {@link Adapter} as views that its {@link LayoutManager} places in a row
 * or column, and scrolls through them by touch and fling.
 * <p>
 * This stand-in keeps one view holder per adapter position (made through
 * {@link Adapter#onCreateViewHolder} and filled through {@link Adapter#onBindViewHolder}); the
 * children of this view are those item views, in adapter order. On
 * {@link Adapter#notifyDataSetChanged()} every position is bound again, reusing the holders of
 * the same view type. Scrolling uses the view's own scroll position and is reported to the
 * {@link OnScrollListener}.
 */
public class RecyclerView extends ViewGroup {

    /** Not scrolling. */
    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    static final int NO_POSITION = -1;
    /** Item id of an item whose adapter gives no ids. */
    static final long NO_ID = -1;

    /** Holders of the items, index = adapter position. */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    /** Length of all items along the scrolling direction, set when measuring. */
    int mContentExtent;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    /**
     * Null until set, so removals are not animated by default. The support library's RecyclerView
     * starts with a DefaultItemAnimator.
     */
    private ItemAnimator mItemAnimator;
    private OnScrollListener mScrollListener;
    /** Removed item views that stay children until their remove animation ends. */
    private final ArrayList<View> mDisappearingViews = new ArrayList<>();
    /** Set by a new adapter or layout manager: the next layout shows the start of the list. */
    private boolean mPendingInitialScroll = true;
    private int mLastFirstVisible = NO_POSITION;
    private int mLastLastVisible = NO_POSITION;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final OverScroller mFlingScroller;
    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            flingStep();
        }
    };
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = -1;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private float mLastTouchX;
    private float mLastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mFlingScroller = new OverScroller(context);
    }

    // ---- the pieces ----

    /**
     * Supplies the item views. Subclasses create holders for a view type, fill them for a
     * position and report the item count; the notify methods tell the RecyclerView about changes.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        private final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();

        /** Makes a holder with a new item view of the given type; the view is not attached yet. */
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /** Shows the item at {@code position} in the holder's views. */
        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** View type of the item at {@code position}; holders are only reused for the same type. */
        public int getItemViewType(int position) {
            return 0;
        }

        /** Id of the item at {@code position}; adapters without ids keep {@link #NO_ID}. */
        public long getItemId(int position) {
            return NO_ID;
        }

        /** Everything may have changed: all items are bound again. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onDataSetChanged();
            }
        }

        /** The item that was at {@code position} is gone; later items move up by one. */
        public final void notifyItemRemoved(int position) {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onItemRemoved(position);
            }
        }

        void attach(RecyclerView rv) {
            mRecyclerViews.add(rv);
        }

        void detach(RecyclerView rv) {
            mRecyclerViews.remove(rv);
        }
    }

    /** Holds an item view, and the views inside it that binding fills. */
    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        long mItemId = NO_ID;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** Id of the item this holder was last bound to, from {@link Adapter#getItemId}. */
        public final long getItemId() {
            return mItemId;
        }
    }

    /** Layout parameters of item views, with margins. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    /** Measures and places the item views; decides the scrolling direction. */
    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;

        /**
         * These methods are package-private, so only layout managers in this package can extend
         * this class. The support library's LayoutManager is public for apps to subclass.
         */
        abstract boolean canScrollVertically();

        abstract boolean canScrollHorizontally();

        /** Measures the items and sets the RecyclerView's size and {@link #mContentExtent}. */
        abstract void measureItems(RecyclerView rv, int widthSpec, int heightSpec);

        /** Places the measured items, unscrolled. */
        abstract void layoutItems(RecyclerView rv);

        /** Whether the list starts out scrolled to its end (item 0 laid out last). */
        abstract boolean startsAtEnd();
    }

    /** Animates item views that leave the list. */
    public abstract static class ItemAnimator {

        /** Animates {@code view} away and runs {@code onEnd} once it is done (or ended early). */
        abstract void animateRemove(View view, Runnable onEnd);

        /** Ends a running animation of {@code view} at once. */
        abstract void endAnimation(View view);
    }

    /** Told about scrolling. Both methods do nothing by default; override the ones needed. */
    public abstract static class OnScrollListener {

        /** The scroll state changed to idle (0), dragging (1) or settling after a fling (2). */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        /**
         * The list scrolled by dx/dy pixels; also called with 0, 0 when a layout changed which
         * items are visible.
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // ---- setup ----

    public void setLayoutManager(LayoutManager layout) {
        if (layout != null && layout.mRecyclerView != null && layout.mRecyclerView != this) {
            throw new IllegalArgumentException("LayoutManager is already attached to another RecyclerView");
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        stopFling();
        scrollTo(0, 0);
        mPendingInitialScroll = true;
        requestLayout();
    }

    public void setItemAnimator(ItemAnimator animator) {
        endRemoveAnimations();
        mItemAnimator = animator;
    }

    public void setAdapter(Adapter adapter) {
        stopFling();
        endRemoveAnimations();
        if (mAdapter != null) {
            mAdapter.detach(this);
        }
        for (ViewHolder holder : mHolders) {
            removeView(holder.itemView);
        }
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
            bindAll();
        }
        scrollTo(0, 0);
        mPendingInitialScroll = true;
        mLastFirstVisible = NO_POSITION;
        mLastLastVisible = NO_POSITION;
        requestLayout();
    }

    /** Sets the one listener told about scrolling (null for none). */
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    // ---- adapter changes ----

    void onDataSetChanged() {
        bindAll();
        requestLayout();
    }

    void onItemRemoved(int position) {
        if (position >= 0 && position < mHolders.size()) {
            ViewHolder removed = mHolders.remove(position);
            for (int i = position; i < mHolders.size(); i++) {
                mHolders.get(i).mPosition = i;
            }
            removed.mPosition = NO_POSITION;
            removeItemView(removed.itemView);
        }
        matchItemCount();
        requestLayout();
    }

    /**
     * Binds every position again. Existing holders are reused for positions of their view type;
     * holders left over are removed.
     */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        Map<Integer, List<ViewHolder>> scrap = new HashMap<>();
        for (ViewHolder holder : mHolders) {
            List<ViewHolder> sameType = scrap.get(holder.mItemViewType);
            if (sameType == null) {
                sameType = new ArrayList<>();
                scrap.put(holder.mItemViewType, sameType);
            }
            sameType.add(holder);
        }
        mHolders.clear();
        int count = mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            List<ViewHolder> sameType = scrap.get(viewType);
            ViewHolder holder = sameType != null && !sameType.isEmpty()
                    ? sameType.remove(0) : createHolder(viewType);
            mHolders.add(holder);
            bindHolder(holder, position);
        }
        for (List<ViewHolder> unused : scrap.values()) {
            for (ViewHolder holder : unused) {
                holder.mPosition = NO_POSITION;
                removeView(holder.itemView);
            }
        }
    }

    /** Adds or drops holders at the end until there is one per adapter item. */
    @SuppressWarnings("unchecked")
    private void matchItemCount() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder holder = mHolders.remove(mHolders.size() - 1);
            holder.mPosition = NO_POSITION;
            removeView(holder.itemView);
        }
        while (mHolders.size() < count) {
            int position = mHolders.size();
            ViewHolder holder = createHolder(mAdapter.getItemViewType(position));
            mHolders.add(holder);
            bindHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        holder.mPosition = position;
        holder.mItemId = mAdapter.getItemId(position);
        mAdapter.onBindViewHolder(holder, position);
    }

    private ViewHolder createHolder(int viewType) {
        ViewHolder holder = mAdapter.onCreateViewHolder(this, viewType);
        if (holder.itemView.getParent() != null) {
            throw new IllegalStateException("ViewHolder views must not be attached when created");
        }
        holder.mItemViewType = viewType;
        addView(holder.itemView);
        return holder;
    }

    private void removeItemView(final View view) {
        if (mItemAnimator == null || !isAttachedToWindow()) {
            removeView(view);
            return;
        }
        mDisappearingViews.add(view);
        mItemAnimator.animateRemove(view, new Runnable() {
            @Override
            public void run() {
                if (mDisappearingViews.remove(view)) {
                    removeView(view);
                }
            }
        });
    }

    private void endRemoveAnimations() {
        for (View view : new ArrayList<>(mDisappearingViews)) {
            if (mItemAnimator != null) {
                mItemAnimator.endAnimation(view);
            }
            if (mDisappearingViews.remove(view)) {
                removeView(view);
            }
        }
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.measureItems(this, widthSpec, heightSpec);
    }

    void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mLayout.layoutItems(this);
        int max = getMaxScroll();
        if (mPendingInitialScroll && !mHolders.isEmpty()) {
            mPendingInitialScroll = false;
            if (mLayout.startsAtEnd()) {
                if (mLayout.canScrollVertically()) {
                    scrollTo(getScrollX(), max);
                } else {
                    scrollTo(max, getScrollY());
                }
            }
        }
        if (mLayout.canScrollVertically()) {
            if (getScrollY() > max) {
                scrollTo(getScrollX(), max);
            }
        } else if (getScrollX() > max) {
            scrollTo(max, getScrollY());
        }
        // Like a scroll, a layout that changes which items are shown is reported.
        int first = findFirstVisiblePosition();
        int last = findLastVisiblePosition();
        if (first != mLastFirstVisible || last != mLastLastVisible) {
            mLastFirstVisible = first;
            mLastLastVisible = last;
            if (mScrollListener != null) {
                mScrollListener.onScrolled(this, 0, 0);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Whether any part of {@code view} lies inside the padded, scrolled viewport. */
    boolean isShownInViewport(View view) {
        if (view.getParent() != this || view.getVisibility() == GONE) {
            return false;
        }
        if (mLayout != null && mLayout.canScrollHorizontally()) {
            int start = getScrollX() + getPaddingLeft();
            int end = getScrollX() + getWidth() - getPaddingRight();
            return view.getLeft() < end && view.getRight() > start;
        }
        int start = getScrollY() + getPaddingTop();
        int end = getScrollY() + getHeight() - getPaddingBottom();
        return view.getTop() < end && view.getBottom() > start;
    }

    int findFirstVisiblePosition() {
        for (int i = 0; i < mHolders.size(); i++) {
            if (isShownInViewport(mHolders.get(i).itemView)) {
                return i;
            }
        }
        return NO_POSITION;
    }

    int findLastVisiblePosition() {
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            if (isShownInViewport(mHolders.get(i).itemView)) {
                return i;
            }
        }
        return NO_POSITION;
    }

    // ---- scrolling ----

    private int getMaxScroll() {
        if (mLayout == null) {
            return 0;
        }
        if (mLayout.canScrollVertically()) {
            return Math.max(0, getPaddingTop() + mContentExtent + getPaddingBottom() - getHeight());
        }
        return Math.max(0, getPaddingLeft() + mContentExtent + getPaddingRight() - getWidth());
    }

    /** Scrolls along the layout's direction, kept between the start and end of the content. */
    private void scrollByInternal(int delta) {
        if (mLayout == null) {
            return;
        }
        int max = getMaxScroll();
        if (mLayout.canScrollVertically()) {
            int y = Math.max(0, Math.min(max, getScrollY() + delta));
            if (y != getScrollY()) {
                scrollTo(getScrollX(), y);
            }
        } else {
            int x = Math.max(0, Math.min(max, getScrollX() + delta));
            if (x != getScrollX()) {
                scrollTo(x, getScrollY());
            }
        }
    }

    /**
     * Here scrolling moves the view's own scroll position, and this is how scrolls reach the
     * listener. The support library keeps that position at 0 and moves the children instead, and
     * its scrollTo does not scroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mLastFirstVisible = findFirstVisiblePosition();
        mLastLastVisible = findLastVisiblePosition();
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (mLayout == null || !mLayout.canScrollVertically()) {
            return super.computeVerticalScrollRange();
        }
        return Math.max(getHeight(), getPaddingTop() + mContentExtent + getPaddingBottom());
    }

    @Override
    protected int computeHorizontalScrollRange() {
        if (mLayout == null || !mLayout.canScrollHorizontally()) {
            return super.computeHorizontalScrollRange();
        }
        return Math.max(getWidth(), getPaddingLeft() + mContentExtent + getPaddingRight());
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            stopFlingScroller();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
    }

    private void fling(int velocity) {
        int max = getMaxScroll();
        if (max <= 0) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        if (mLayout.canScrollVertically()) {
            mFlingScroller.fling(getScrollX(), getScrollY(), 0, velocity, getScrollX(), getScrollX(), 0, max);
        } else {
            mFlingScroller.fling(getScrollX(), getScrollY(), velocity, 0, 0, max, getScrollY(), getScrollY());
        }
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mFlingStep);
    }

    private void flingStep() {
        if (mScrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (!mFlingScroller.computeScrollOffset()) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        if (mLayout.canScrollVertically()) {
            scrollByInternal(mFlingScroller.getCurrY() - getScrollY());
        } else {
            scrollByInternal(mFlingScroller.getCurrX() - getScrollX());
        }
        if (mFlingScroller.isFinished()) {
            setScrollState(SCROLL_STATE_IDLE);
        } else {
            postOnAnimation(mFlingStep);
        }
    }

    private void stopFlingScroller() {
        removeCallbacks(mFlingStep);
        if (!mFlingScroller.isFinished()) {
            mFlingScroller.abortAnimation();
        }
    }

    private void stopFling() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        stopFlingScroller();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFling();
        endRemoveAnimations();
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = e.getPointerId(0);
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    // A touch catches the fling; the gesture goes on as a drag.
                    stopFlingScroller();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                if (mScrollState != SCROLL_STATE_DRAGGING && passedTouchSlop(e.getX(index), e.getY(index))) {
                    mLastTouchX = e.getX(index);
                    mLastTouchY = e.getY(index);
                    startDrag();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = e.getPointerId(0);
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = e.getActionIndex();
                mActivePointerId = e.getPointerId(index);
                mLastTouchX = e.getX(index);
                mLastTouchY = e.getY(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float x = e.getX(index);
                float y = e.getY(index);
                if (mScrollState != SCROLL_STATE_DRAGGING && passedTouchSlop(x, y)) {
                    startDrag();
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    if (mLayout.canScrollVertically()) {
                        scrollByInternal((int) (mLastTouchY - y));
                    } else {
                        scrollByInternal((int) (mLastTouchX - x));
                    }
                }
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(e);
                break;
            case MotionEvent.ACTION_UP: {
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mLayout.canScrollVertically()
                            ? -mVelocityTracker.getYVelocity(mActivePointerId)
                            : -mVelocityTracker.getXVelocity(mActivePointerId);
                    if (Math.abs(velocity) >= mMinFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                resetTouch();
                break;
        }
        return true;
    }

    private boolean passedTouchSlop(float x, float y) {
        if (mLayout.canScrollVertically()) {
            return Math.abs(y - mInitialTouchY) > mTouchSlop;
        }
        return Math.abs(x - mInitialTouchX) > mTouchSlop;
    }

    private void startDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event may come through both the intercept and the touch handler.
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(e);
    }

    private void onPointerUp(MotionEvent e) {
        int index = e.getActionIndex();
        if (e.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = e.getPointerId(newIndex);
            mLastTouchX = e.getX(newIndex);
            mLastTouchY = e.getY(newIndex);
        }
    }

    private void resetTouch() {
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
