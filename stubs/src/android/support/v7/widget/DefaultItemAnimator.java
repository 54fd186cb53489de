// Stand-in for the Android support library's DefaultItemAnimator (not served by any registry here).
package android.support.v7.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades removed items out before they leave the list.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    private static final long REMOVE_DURATION = 120; // ms

    /**
     * Only removals animate here; the library also animates adds, moves and changes.
     */
    @Override
    void animateRemove(final View view, final Runnable onEnd) {
        view.animate().cancel();
        view.animate()
                .alpha(0f)
                .setDuration(REMOVE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean mDone;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Also reached when the animation is cancelled.
                        if (mDone) {
                            return;
                        }
                        mDone = true;
                        view.animate().setListener(null);
                        view.setAlpha(1f);
                        onEnd.run();
                    }
                })
                .start();
    }

    @Override
    void endAnimation(View view) {
        view.animate().cancel();
    }
}
