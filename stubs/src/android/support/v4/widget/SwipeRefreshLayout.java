// Stand-in for the Android support library's SwipeRefreshLayout (not served by any registry here).
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * Holds one scrollable child and lets the user pull it down from its top to ask for a refresh.
 * A round indicator follows the finger from above the top edge; released past the trigger
 * distance it stays shown and spins, and the {@link OnRefreshListener} is told. The owner hides
 * it again with {@code setRefreshing(false)} when the new data is in.
 * <p>
 * A pull starts only while the layout is enabled, not already refreshing, and the child cannot
 * scroll further up.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /** Finger travel is halved, so the indicator moves at half the finger's speed. */
    private static final float DRAG_RATE = 0.5f;
    private static final int CIRCLE_DIAMETER = 40; // dp
    private static final int TRIGGER_DISTANCE = 64; // dp
    private static final int ANIMATION_DURATION = 200; // ms
    private static final long SPIN_PERIOD = 1000; // ms per turn and per color

    /** Told when a pull by the user starts a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;

    private int[] mColors = {0xFF333333};
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private final int mCircleDiameter;
    /** Pull (after DRAG_RATE) needed to start a refresh; also where the indicator rests. */
    private final float mTriggerDistance;
    /** How far below the top edge the indicator's bottom is; 0 means hidden. */
    private float mIndicatorOffset;
    /** Pull progress shown by the arc while dragging, 1 at the trigger distance. */
    private float mDragProgress;
    private ValueAnimator mOffsetAnimator;

    private final int mTouchSlop;
    private int mActivePointerId = -1;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mCircleDiameter = (int) (CIRCLE_DIAMETER * density);
        mTriggerDistance = TRIGGER_DISTANCE * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCirclePaint.setColor(0xFFFAFAFA);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(density);
        mRingPaint.setColor(0x33000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(3 * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows (true) or hides (false) the refreshing indicator. This does not call the
     * {@link OnRefreshListener}; only a pull by the user does.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        mIsBeingDragged = false;
        animateOffsetTo(refreshing ? mTriggerDistance : 0);
    }

    /** Whether the refreshing indicator is showing. */
    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Colors of the spinning arc, as color resource ids; while refreshing the arc takes them in
     * turn.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // Context.getColor exists only from API level 23. The support library reads resource
            // colors on older levels too.
            colors[i] = getContext().getColor(colorResIds[i]);
        }
        if (colors.length > 0) {
            mColors = colors;
            invalidate();
        }
    }

    /**
     * A disabled layout takes no pulls; a pull under way when it is disabled is dropped and its
     * indicator goes back. A running refresh stays shown.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && mIsBeingDragged) {
            mIsBeingDragged = false;
            mActivePointerId = -1;
            if (!mRefreshing) {
                mDragProgress = 0;
                animateOffsetTo(0);
            }
        }
    }

    private void ensureTarget() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = getChildCount() > 0 ? getChildAt(0) : null;
        }
    }

    private boolean canChildScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget != null) {
            int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIndicatorOffset <= 0) {
            return;
        }
        float radius = mCircleDiameter / 2f;
        float cx = getWidth() / 2f;
        float cy = mIndicatorOffset - radius;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        float arcRadius = radius * 0.55f;
        mArcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        float startAngle;
        float sweepAngle;
        if (mRefreshing) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            startAngle = (now % SPIN_PERIOD) * 360f / SPIN_PERIOD;
            sweepAngle = 270f;
            mArcPaint.setColor(mColors[(int) ((now / SPIN_PERIOD) % mColors.length)]);
            // Keep turning while shown.
            postInvalidateOnAnimation();
        } else {
            float progress = Math.min(1f, mDragProgress);
            startAngle = -90f + 144f * progress;
            sweepAngle = 270f * progress;
            mArcPaint.setColor(mColors[0]);
        }
        canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mArcPaint);
    }

    private void setIndicatorOffset(float offset) {
        mIndicatorOffset = offset;
        invalidate();
    }

    private void animateOffsetTo(float target) {
        cancelOffsetAnimation();
        if (!isAttachedToWindow() || mIndicatorOffset == target) {
            setIndicatorOffset(target);
            return;
        }
        final float to = target;
        mOffsetAnimator = ValueAnimator.ofFloat(mIndicatorOffset, target);
        mOffsetAnimator.setDuration(ANIMATION_DURATION);
        mOffsetAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setIndicatorOffset((Float) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setIndicatorOffset(to);
            }
        });
        mOffsetAnimator.start();
    }

    private void cancelOffsetAnimation() {
        if (mOffsetAnimator != null) {
            ValueAnimator animator = mOffsetAnimator;
            mOffsetAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelOffsetAnimation();
        setIndicatorOffset(mRefreshing ? mTriggerDistance : 0);
        super.onDetachedFromWindow();
    }

    // ---- pulling by touch ----

    private boolean canStartPull() {
        ensureTarget();
        return isEnabled() && mTarget != null && !mRefreshing && !canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                startDragging(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragging(y);
                if (mIsBeingDragged) {
                    float overscroll = (y - mInitialMotionY) * DRAG_RATE;
                    if (overscroll <= 0) {
                        return false;
                    }
                    moveSpinner(overscroll);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                if (index < 0) {
                    return false;
                }
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0 && mIsBeingDragged) {
                    float overscroll = (ev.getY(index) - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overscroll);
                }
                mActivePointerId = -1;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    animateOffsetTo(0);
                }
                mActivePointerId = -1;
                return false;
        }
        return true;
    }

    private void startDragging(float y) {
        if (!mIsBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
            cancelOffsetAnimation();
        }
    }

    /** The indicator follows the pull, slowing down past the trigger distance. */
    private void moveSpinner(float overscroll) {
        mDragProgress = overscroll / mTriggerDistance;
        float offset = overscroll;
        if (overscroll > mTriggerDistance) {
            float extra = overscroll - mTriggerDistance;
            offset = mTriggerDistance + mTriggerDistance * extra / (extra + mTriggerDistance);
        }
        setIndicatorOffset(offset);
    }

    /** Released: past the trigger distance a refresh starts, otherwise the indicator goes back. */
    private void finishSpinner(float overscroll) {
        if (overscroll > mTriggerDistance) {
            mRefreshing = true;
            animateOffsetTo(mTriggerDistance);
            // Here onRefresh runs at once on release, while the indicator is still moving. The
            // support library calls it only after the indicator has reached its resting place.
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            mDragProgress = 0;
            animateOffsetTo(0);
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            mActivePointerId = ev.getPointerId(pointerIndex == 0 ? 1 : 0);
        }
    }
}
