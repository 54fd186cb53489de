/*
 * Draws a read-only 3x3 grid of rings that shows which points a gesture key contains. setPath
 * turns the key's digits into the nine flags in filled and asks for a redraw. onDraw lays the grid
 * out in the padded content area on every pass and fills the flagged points. Only which points are
 * in the key is shown, not the order they were drawn in.
 */
package com.pelroria.yelps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelroria.yelps.R;

/**
 * Small 3x3 preview of a gesture key: every point is a ring in normalCircleColor, and the points
 * contained in the key set with setPath are filled with fillCircleColor. Keys use the numbering of
 * GestureLockView (digits 1 to 9, row by row from the top left).
 */
public class GestureLockTrajectoryView extends View {

    /**
     * One flag per point, index 0-8 standing for digits 1-9; setPath rewrites it and onDraw reads
     * it.
     */
    private final boolean[] filled = new boolean[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private int normalColor;
    private int fillColor;

    public GestureLockTrajectoryView(Context context) {
        this(context, null);
    }

    public GestureLockTrajectoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockTrajectoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockTrajectoryView, defStyle, 0);
        // Defaults to one density unit, which is 1dp in pixels, when the attribute is absent.
        strokeWidth = a.getDimension(R.styleable.GestureLockTrajectoryView_normalCircleStrokeWidth,
                context.getResources().getDisplayMetrics().density);
        normalColor = a.getColor(R.styleable.GestureLockTrajectoryView_normalCircleColor, Color.parseColor("#CCCCCC"));
        fillColor = a.getColor(R.styleable.GestureLockTrajectoryView_fillCircleColor, Color.parseColor("#3F9CF0"));
        a.recycle();
    }

    /** Shows the given key; an empty or null key shows all points empty. */
    public void setPath(String key) {
        // Clears every flag first, so a key shorter than the previous one leaves no stale points
        // behind.
        for (int i = 0; i < 9; i++) {
            filled[i] = false;
        }
        if (key != null) {
            for (int i = 0; i < key.length(); i++) {
                // Digit '1' maps to index 0 and '9' to index 8. Any other character falls outside
                // 0-8 and is skipped; '0' gives -1, for example. A repeated digit just sets the
                // same flag again.
                int index = key.charAt(i) - '1';
                if (index >= 0 && index < 9) {
                    filled[index] = true;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The grid is square and sized by the shorter content side. A 300x240 content area gives
        // cells of 80, and the 60 pixels of spare width are split evenly, 30 on each side.
        float cell = Math.min(contentW, contentH) / 3f;
        if (cell <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentW - cell * 3) / 2f;
        float top = getPaddingTop() + (contentH - cell * 3) / 2f;
        // Leaves room for the stroke plus a 10% gap: with a cell of 80 and a stroke of 2 the
        // radius is 40 - 2 - 8 = 30. A very small cell can push this to zero or below, hence the
        // fallback to a third of the cell.
        float radius = cell / 2f - strokeWidth - cell * 0.1f;
        if (radius <= 0) {
            radius = cell / 3f;
        }
        for (int i = 0; i < 9; i++) {
            float cx = left + cell * (i % 3) + cell / 2f;
            float cy = top + cell * (i / 3) + cell / 2f;
            // A filled point gets a solid disc first and then a ring of the same colour on top; an
            // empty point gets only the ring in normalColor.
            if (filled[i]) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // Style, width and colour are set again for every ring because the shared paint may
            // still be in FILL mode from the previous disc.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(filled[i] ? fillColor : normalColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
