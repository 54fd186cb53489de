/*
 * Draws a circular progress gauge from progress out of max, both first read from attributes, with
 * progress always kept within 0..max by clamp. setProgress stores the clamped value under the
 * object's lock and requests a redraw through postInvalidate, so it may be called off the UI
 * thread. onDraw then draws the background ring, the done part and the optional percentage with
 * one paint. It sets that paint's style, width, colour and text size again before each part.
 */
package com.pelroria.yelps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelroria.yelps.R;

/**
 * Circular progress indicator: a ring in roundColor with the done part drawn over it in
 * roundProgressColor (as an arc for style STROKE, as a pie for style FILL), and the percentage in
 * the middle when textIsDisplayable is set. The "%" sign is drawn in perSize.
 */
public class RoundProgressBar extends View {

    /**
     * Values of the style attribute. STROKE draws the done part as an arc on the ring and FILL
     * draws it as a pie slice; any other value is drawn like STROKE.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private float perSize;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyle, 0);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#E5E5E5"));
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#FF5A5F"));
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#FF5A5F"));
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
        perSize = a.getDimension(R.styleable.RoundProgressBar_perSize, textSize / 2);
        // A max of zero or below would divide by zero in the sweep and the percentage, so it falls
        // back to 100.
        max = a.getInt(R.styleable.RoundProgressBar_max, 100);
        if (max <= 0) {
            max = 100;
        }
        // Clamped only after max is settled, because clamp compares against max.
        progress = clamp(a.getInt(R.styleable.RoundProgressBar_progress, 0));
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius keeps the whole stroke inside the view: a 100x80 view with a 6px stroke gets
        // 40 - 3 = 37. A view too small for the stroke draws nothing.
        float radius = Math.min(centerX, centerY) - roundWidth / 2;
        if (radius <= 0) {
            return;
        }
        // Background ring
        paint.setShader(null);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Progress, clockwise from twelve o'clock
        float sweep = 360f * progress / max;
        paint.setColor(roundProgressColor);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        if (style == FILL) {
            // FILL_AND_STROKE with useCenter true draws a wedge from the centre, widened by the
            // stroke so that it covers the ring; a zero sweep is skipped.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (sweep > 0) {
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (textIsDisplayable) {
            // Multiplying as a long keeps 100 * progress from overflowing int for a large
            // progress. The result is truncated, so 2 of 3 shows 66.
            int percent = (int) (100L * progress / max);
            String number = String.valueOf(percent);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            float numberWidth = paint.measureText(number);
            paint.setTextSize(perSize);
            float perWidth = paint.measureText("%");
            // The number and the sign are measured at their own sizes and centred together as one
            // run of text.
            float startX = centerX - (numberWidth + perWidth) / 2;
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline centres the number's glyph box vertically: ascent is negative, so
            // subtracting the mean of ascent and descent moves the baseline below the centre. The
            // smaller % sign shares this baseline, so it sits on the number's bottom line.
            float baseline = centerY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(number, startX, baseline, paint);
            paint.setTextSize(perSize);
            canvas.drawText("%", startX + numberWidth, baseline, paint);
        }
    }

    private int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        return value > max ? max : value;
    }

    /**
     * Shares the object's lock with setProgress, so a value written on another thread is seen
     * here.
     */
    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Sets the progress; values below 0 or above max are pinned to the range. Safe to call from
     * any thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = clamp(progress);
        postInvalidate();
    }
}
