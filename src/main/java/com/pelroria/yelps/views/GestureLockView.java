package com.pelroria.yelps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelroria.yelps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. Points are numbered 1 to 9, row by row from the top left, and a drawing is
 * reported as the string of the numbers it connected, e.g. "1235". Passing over a point between
 * two selected points (such as 2 between 1 and 3) selects it as well. After the finger lifts, the
 * listener gets the key and whether it equals the key set with setKey; a wrong drawing is shown
 * in the error colours, and the trajectory clears itself after a short pause.
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        /**
         * @param success whether the drawn key equals the key given to setKey
         * @param key     the drawn points, one digit (1-9) per point in drawing order
         */
        void OnGestureFinish(boolean success, String key);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_TOUCH = 1;
    private static final int STATE_ERROR = 2;
    /**
     * Milliseconds a finished trajectory stays on screen before clearRunnable wipes it.
     */
    private static final long CLEAR_DELAY = 800;

    private int outNormalColor, outTouchColor, outErrorColor;
    private float outNormalWidth, outTouchWidth, outErrorWidth;
    private int innerNormalColor, innerTouchColor, innerErrorColor;
    private boolean showNormalInnerCircle;
    private float innerRadiusAttr;
    private float lineWidth;
    private int lineColor, lineErrorColor;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    /** Centres of the nine points, index 0 to 8. */
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float outRadius;
    private float innerRadius;

    /**
     * Selected point indices (0-8) in drawing order. No index appears twice.
     */
    private final List<Integer> selected = new ArrayList<>();
    private int state = STATE_NORMAL;
    private boolean drawing;
    private float fingerX, fingerY;

    private String key = "";
    private boolean settingsMode;
    private OnGestureFinishListener onGestureFinishListener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearTrajectory();
        }
    };

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockView, defStyle, 0);
        outNormalWidth = a.getDimension(R.styleable.GestureLockView_outCircleNormalStrokeWidth, density);
        outNormalColor = a.getColor(R.styleable.GestureLockView_outCircleNormalColor, Color.parseColor("#CCCCCC"));
        outTouchWidth = a.getDimension(R.styleable.GestureLockView_outCircleOntouchStrokeWidth, 2 * density);
        outTouchColor = a.getColor(R.styleable.GestureLockView_outCircleOntouchColor, Color.parseColor("#3F9CF0"));
        outErrorWidth = a.getDimension(R.styleable.GestureLockView_outCircleErrorStrokeWidth, 2 * density);
        outErrorColor = a.getColor(R.styleable.GestureLockView_outCircleErrorColor, Color.parseColor("#F25B5B"));
        innerRadiusAttr = a.getDimension(R.styleable.GestureLockView_innerCircleRadius, 0);
        showNormalInnerCircle = a.getBoolean(R.styleable.GestureLockView_showNormalInnerCircle, false);
        innerNormalColor = a.getColor(R.styleable.GestureLockView_innerCirclenormalColor, Color.parseColor("#CCCCCC"));
        innerTouchColor = a.getColor(R.styleable.GestureLockView_innerCircleOntouchColor, Color.parseColor("#3F9CF0"));
        innerErrorColor = a.getColor(R.styleable.GestureLockView_innerCircleErrorColor, Color.parseColor("#F25B5B"));
        lineWidth = a.getDimension(R.styleable.GestureLockView_lineStrokeWidth, 2 * density);
        lineColor = a.getColor(R.styleable.GestureLockView_lineColor, Color.parseColor("#3F9CF0"));
        lineErrorColor = a.getColor(R.styleable.GestureLockView_lineErrorColor, Color.parseColor("#F25B5B"));
        a.recycle();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.onGestureFinishListener = listener;
    }

    /** The key the next drawings are checked against; null counts as no key. */
    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    /**
     * In settings mode a drawing made while no key is set is not a mistake, so it is not shown in
     * the error colours; outside settings mode every non-matching drawing is.
     */
    public void setSettingsMode(boolean settingsMode) {
        this.settingsMode = settingsMode;
    }

    /** Removes the drawn trajectory at once and returns all points to the normal state. */
    public void clearTrajectory() {
        // This also drops a pending delayed clear, so that clear cannot wipe a later drawing.
        removeCallbacks(clearRunnable);
        selected.clear();
        drawing = false;
        state = STATE_NORMAL;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square: the smaller side wins.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int side = Math.min(w, h);
        // If one side measured 0, the other side is used instead, e.g. 300 x 0 becomes 300 x 300.
        if (side == 0) {
            side = Math.max(w, h);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        // The grid is centred in the padded area and sized by its shorter side. E.g. 300 x 300
        // with no padding gives cell 100 and centres at 50, 150 and 250.
        float cell = Math.min(contentW, contentH) / 3f;
        float left = getPaddingLeft() + (contentW - cell * 3) / 2f;
        float top = getPaddingTop() + (contentH - cell * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3) + cell / 2f;
            centerY[i] = top + cell * (i / 3) + cell / 2f;
        }
        // At 0.3 of a cell, neighbouring circles (a cell apart) never overlap, so hitTest finds at
        // most one point.
        outRadius = cell * 0.3f;
        // innerCircleRadius is capped at the outer radius. Without that attribute the inner dot is
        // a third of the outer radius, 10 for a cell of 100.
        innerRadius = innerRadiusAttr > 0 ? Math.min(innerRadiusAttr, outRadius) : outRadius / 3f;
    }

    /** Index (0-8) of the point under (x, y), or -1. */
    private int hitTest(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (dx * dx + dy * dy <= outRadius * outRadius) {
                return i;
            }
        }
        return -1;
    }

    private void select(int index) {
        // Misses (-1) and points already taken are ignored, so each point is used at most once per
        // drawing.
        if (index < 0 || selected.contains(index)) {
            return;
        }
        if (!selected.isEmpty()) {
            // A point lying exactly between the last one and this one is passed over: take it too.
            int last = selected.get(selected.size() - 1);
            // The midpoint of two grid cells is a grid cell only when both the row sum and the
            // column sum are even. E.g. indices 0 and 2 (points 1 and 3): rows 0+0, columns 0+2,
            // middle 0*3+1 = 1 (point 2). Indices 0 and 8 give 4, and 0 and 5 give none.
            int rowSum = last / 3 + index / 3;
            int colSum = last % 3 + index % 3;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = (rowSum / 2) * 3 + colSum / 2;
                // A middle point that is already used is passed over without being added again.
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the events go to other views while this one is disabled.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each drawing starts afresh: the previous drawing's pending clear is cancelled
                // and the selection emptied, even if the previous result is still shown.
                clearTrajectory();
                drawing = true;
                state = STATE_TOUCH;
                if (getParent() != null) {
                    // Keep a scrolling parent from taking over the drawing.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                select(hitTest(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    // Moves without a down on this view are consumed but ignored.
                    return true;
                }
                select(hitTest(x, y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    return true;
                }
                drawing = false;
                // A cancelled gesture, or one that touched no point, is dropped without calling
                // the listener.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || selected.isEmpty()) {
                    clearTrajectory();
                    return true;
                }
                finishGesture();
                return true;
            default:
                return true;
        }
        // Only down and move reach this point. The finger position is where the open line segment
        // ends.
        fingerX = x;
        fingerY = y;
        invalidate();
        return true;
    }

    private void finishGesture() {
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            // Indices 0-8 become digits 1-9, so each point is one character.
            sb.append(index + 1);
        }
        String drawn = sb.toString();
        boolean success = drawn.equals(key);
        // In settings mode with no key, the drawing keeps the touch colours, but the listener
        // still gets success false.
        if (!success && !(settingsMode && key.isEmpty())) {
            state = STATE_ERROR;
        }
        invalidate();
        // The trajectory stays visible for a moment; the listener may also clear it at once.
        postDelayed(clearRunnable, CLEAR_DELAY);
        // The listener runs after the delayed clear is posted, so calling clearTrajectory from the
        // listener also cancels that clear.
        if (onGestureFinishListener != null) {
            onGestureFinishListener.OnGestureFinish(success, drawn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean error = state == STATE_ERROR;
        // Lines first, so the circles lie on top of them.
        if (!selected.isEmpty()) {
            linePath.reset();
            for (int i = 0; i < selected.size(); i++) {
                int index = selected.get(i);
                if (i == 0) {
                    linePath.moveTo(centerX[index], centerY[index]);
                } else {
                    linePath.lineTo(centerX[index], centerY[index]);
                }
            }
            // The trailing segment to the finger shows only while drawing. After the lift, the
            // line ends at the last point.
            if (drawing) {
                linePath.lineTo(fingerX, fingerY);
            }
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(error ? lineErrorColor : lineColor);
            canvas.drawPath(linePath, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            // A point's colours depend on whether it is selected and whether the drawing was
            // wrong. An unselected point shows its inner dot only with showNormalInnerCircle.
            boolean on = selected.contains(i);
            int outColor = !on ? outNormalColor : (error ? outErrorColor : outTouchColor);
            float outWidth = !on ? outNormalWidth : (error ? outErrorWidth : outTouchWidth);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(outWidth);
            circlePaint.setColor(outColor);
            canvas.drawCircle(centerX[i], centerY[i], outRadius, circlePaint);
            if (on || showNormalInnerCircle) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(!on ? innerNormalColor : (error ? innerErrorColor : innerTouchColor));
                canvas.drawCircle(centerX[i], centerY[i], innerRadius, circlePaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a pending clear would still run after the view has left its window.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }
}
