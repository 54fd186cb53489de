// Stand-in for the Android support library's LinearLayoutManager (not served by any registry here).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Places the items of a {@link RecyclerView} one after another in a column ({@link #VERTICAL})
 * or a row ({@link #HORIZONTAL}); the list scrolls in that direction. Items take the list's
 * width (or height) as their layout params ask, and their own size along the list.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    /**
     * @param context       the list's context
     * @param orientation   {@link #VERTICAL} or {@link #HORIZONTAL}
     * @param reverseLayout true to lay items out from the end: item 0 last, the list starting
     *                      scrolled to the end
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /**
     * Adapter position of the last item that is at least partly visible, or -1 when no item is
     * shown (no adapter, no items, or not laid out yet).
     */
    public int findLastVisibleItemPosition() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        return rv.findLastVisiblePosition();
    }

    @Override
    boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    boolean startsAtEnd() {
        return mReverseLayout;
    }

    @Override
    void measureItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = mOrientation == VERTICAL;
        int horizontalPadding = rv.getPaddingLeft() + rv.getPaddingRight();
        int verticalPadding = rv.getPaddingTop() + rv.getPaddingBottom();
        // Along the list the items are not limited; across it they get the list's room.
        int unlimited = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int along = 0;
        int across = 0;
        for (RecyclerView.ViewHolder holder : rv.mHolders) {
            View view = holder.itemView;
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = marginParams(view);
            int marginsX = lp.leftMargin + lp.rightMargin;
            int marginsY = lp.topMargin + lp.bottomMargin;
            int childWidthSpec;
            int childHeightSpec;
            if (vertical) {
                childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, horizontalPadding + marginsX, lp.width);
                childHeightSpec = ViewGroup.getChildMeasureSpec(unlimited, marginsY, lp.height);
            } else {
                childWidthSpec = ViewGroup.getChildMeasureSpec(unlimited, marginsX, lp.width);
                childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, verticalPadding + marginsY, lp.height);
            }
            view.measure(childWidthSpec, childHeightSpec);
            int width = view.getMeasuredWidth() + marginsX;
            int height = view.getMeasuredHeight() + marginsY;
            along += vertical ? height : width;
            across = Math.max(across, vertical ? width : height);
        }
        rv.mContentExtent = along;
        int width = View.resolveSize((vertical ? across : along) + horizontalPadding, widthSpec);
        int height = View.resolveSize((vertical ? along : across) + verticalPadding, heightSpec);
        rv.setMeasuredSize(width, height);
    }

    @Override
    void layoutItems(RecyclerView rv) {
        boolean vertical = mOrientation == VERTICAL;
        List<RecyclerView.ViewHolder> holders = rv.mHolders;
        // Items always start at the top (or left) padding edge, so a short reversed list sits at
        // the start here. The support library fills a reversed list from the end edge, so short
        // lists sit at the bottom (or right).
        int next = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int count = holders.size();
        for (int i = 0; i < count; i++) {
            View view = holders.get(mReverseLayout ? count - 1 - i : i).itemView;
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = marginParams(view);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            if (vertical) {
                int left = rv.getPaddingLeft() + lp.leftMargin;
                int top = next + lp.topMargin;
                view.layout(left, top, left + width, top + height);
                next = top + height + lp.bottomMargin;
            } else {
                int left = next + lp.leftMargin;
                int top = rv.getPaddingTop() + lp.topMargin;
                view.layout(left, top, left + width, top + height);
                next = left + width + lp.rightMargin;
            }
        }
    }

    /** The item's params; params without margins (set by the app later) count as no margins. */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        return new ViewGroup.MarginLayoutParams(lp);
    }
}
