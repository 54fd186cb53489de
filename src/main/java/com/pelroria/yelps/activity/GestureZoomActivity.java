package com.pelroria.yelps.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelroria.yelps.R;
import com.pelroria.yelps.tool.ToastUtils;

/**
 * 查看大图
 * <p>
 * Opened from a picture message of the live room with the picture's address in the "img" extra.
 * The picture is fitted to the screen; two fingers zoom it, one finger moves a zoomed picture,
 * a double tap switches between fitted and twice that size, and a single tap closes the screen.
 */
public class GestureZoomActivity extends BaseActivity {

    /** Largest zoom, as a multiple of the fitted size. */
    private static final float MAX_SCALE = 4f;
    /** Zoom reached by a double tap on a fitted picture. */
    private static final float DOUBLE_TAP_SCALE = 2f;

    FrameLayout fl_rootView;
    ImageView iv_show;

    /**
     * The picture's zoom and position live only in this matrix. Every change goes through
     * postScale or postTranslate and is then pushed to the view with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused buffer, so reading the scale allocates nothing during a gesture.
     */
    private final float[] matrixValues = new float[9];
    /** Scale at which the whole picture fits the view; zoom is kept between this and MAX_SCALE times it. */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_zoom);
        initView();
    }

    private void initView() {
        fl_rootView = (FrameLayout) findViewById(R.id.fl_rootView);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        // MATRIX is required, otherwise the ImageView applies its own fitting and ignores
        // setImageMatrix.
        iv_show.setScaleType(ImageView.ScaleType.MATRIX);

        // A tap on the dark area around the picture closes the screen as well.
        fl_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only fires once the double-tap timeout has passed without a second tap, so a
                // double tap never also closes the screen.
                finish();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float current = getCurrentScale();
                // The 1% margin absorbs float rounding after zooming back to the fitted size. With
                // fitScale 0.5, a scale of 0.5004 still counts as fitted and zooms in rather than
                // refitting.
                if (current > fitScale * 1.01f) {
                    fitImage();
                } else {
                    // Reached only from about the fitted size, so this lands near twice fitScale.
                    // zoomBy still clamps it to MAX_SCALE times fitScale.
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to make the picture follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                iv_show.setImageMatrix(matrix);
                return true;
            }
        });
        iv_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector gets every event, so a second finger is noticed even
                // mid-drag.
                scaleGestureDetector.onTouchEvent(event);
                // While two fingers zoom, their movement is not also taken as a drag.
                if (!scaleGestureDetector.isInProgress()) {
                    gestureDetector.onTouchEvent(event);
                }
                // All touches on the picture are consumed here, so only taps outside it reach the
                // root's click listener.
                return true;
            }
        });
        // Once laid out (or resized, e.g. on rotation) the picture is fitted again.
        iv_show.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Refits only when the size changes. Refitting on every layout pass would throw
                // away the user's zoom.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    fitImage();
                }
            }
        });

        String img = getIntent().getStringExtra("img");
        if (TextUtils.isEmpty(img)) {
            ToastUtils.showShort(this, "图片地址有误！");
            finish();
            return;
        }
        ImageLoader.getInstance().displayImage(img, iv_show, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fitImage();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.showShort(GestureZoomActivity.this, "图片加载失败！");
                // Refits whatever drawable the loader left in the view; fitImage does nothing if
                // there is none.
                fitImage();
            }
        });
    }

    /**
     * Scales the picture to fit inside the view, keeping its proportions, and centres it.
     */
    private void fitImage() {
        Drawable drawable = iv_show.getDrawable();
        int viewWidth = iv_show.getWidth();
        int viewHeight = iv_show.getHeight();
        // Before layout the width is 0, and some drawables have no intrinsic size (-1). Nothing is
        // done then; the layout listener or the load callback tries again.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio wins so the whole picture fits. For a 1000×500 picture in a 500×800
        // view: min(0.5, 1.6) = 0.5, giving 500×250, moved down by (800 − 250) / 2 = 275.
        fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - imageWidth * fitScale) / 2f, (viewHeight - imageHeight * fitScale) / 2f);
        iv_show.setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        // The X scale stands for both axes because every scale applied here is uniform and nothing
        // rotates.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms around the given point, kept between the fitted size and MAX_SCALE times it.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (iv_show.getDrawable() == null) {
            return;
        }
        float current = getCurrentScale();
        float target = current * factor;
        // The factor is reduced so the result lands exactly on the bound. With fitScale 0.5,
        // current 1.8 and a pinch of 1.2, the target 2.16 exceeds 2.0, so the factor becomes 2.0 /
        // 1.8 ≈ 1.11.
        if (target < fitScale) {
            factor = fitScale / current;
        } else if (target > fitScale * MAX_SCALE) {
            factor = fitScale * MAX_SCALE / current;
        }
        // Scaling around the focus keeps the point under the fingers in place.
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        iv_show.setImageMatrix(matrix);
    }

    /**
     * A picture smaller than the view is centred on that axis; a larger one may not be dragged so
     * far that a gap opens at its edge.
     */
    private void keepInBounds() {
        Drawable drawable = iv_show.getDrawable();
        if (drawable == null) {
            return;
        }
        // The picture's own bounds mapped through the matrix give its on-screen rectangle.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float viewWidth = iv_show.getWidth();
        float viewHeight = iv_show.getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Centres the picture on this axis. A 300-wide picture at left 50 in a 500-wide view
            // gets dx = 100 − 50 = 50.
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // One translation covers both axes; the caller pushes the matrix to the view.
        matrix.postTranslate(dx, dy);
    }
}
