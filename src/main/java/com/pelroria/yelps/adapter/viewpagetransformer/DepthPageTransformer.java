package com.pelroria.yelps.adapter.viewpagetransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect: a page moving off to the left slides normally, while a page moving off to the
 * right stays in place, fades out and shrinks, so the next page seems to come from behind.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    /**
     * The scale a page reaches at position 1, a full width to the right.
     */
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // position is in page widths: 0 is centred, -1 is one page to the left, 1 is one page to
        // the right.
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Current page moving left, or the page entering from the left: plain slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Page on the right: counter the slide and fade/scale with the distance.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            // At position 0.5 the page is half faded and shifted back by half its width. It is
            // scaled to 0.75 + 0.25 × 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
