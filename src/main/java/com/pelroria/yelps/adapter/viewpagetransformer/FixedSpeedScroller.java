package com.pelroria.yelps.adapter.viewpagetransformer;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that ignores the duration it is asked for and always scrolls for a fixed time.
 * FirstPagerFragment puts it into ViewPager's private mScroller field so page changes of the
 * banner run at an even pace.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Duration in milliseconds used for every scroll.
     */
    private int mDuration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration ViewPager asks for is dropped in favour of mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
