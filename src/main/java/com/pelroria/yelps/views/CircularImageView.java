/*
 * Draws the view's drawable as a centre-cropped circle, with an optional ring and shadow beneath
 * it. The constructor reads the civ_ attributes into fields and paints. onDraw fits a circle in
 * the padded area, takes the shadow extent and the ring width off its radius, and draws three
 * layers in order: the ring circle, then the image through updateShader, then the pressed overlay.
 * updateShader caches a BitmapShader keyed on the drawable and diameter, so toBitmap runs only
 * when one of them changes. drawableStateChanged triggers a redraw, so the pressed look follows
 * touches.
 */
package com.pelroria.yelps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelroria.yelps.R;

/**
 * Round avatar: the image is centre-cropped into a circle, optionally with a border ring
 * (civ_border), a pressed-state overlay and ring (civ_selector) and a drop shadow (civ_shadow).
 */
public class CircularImageView extends ImageView {

    private boolean hasBorder;
    private int borderWidth;
    private boolean hasSelector;
    private boolean hasShadow;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * Ring width used in place of borderWidth while the view is pressed with the selector on.
     */
    private int selectorStrokeWidth;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each shader rebuild; it holds the scale and offset that centre-crop the bitmap.
     */
    private final Matrix shaderMatrix = new Matrix();

    /** The drawable the current shader was built from; a different one triggers a rebuild. */
    private Drawable shaderSource;
    /**
     * Diameter in pixels that the cached shader was scaled for.
     */
    private int shaderDiameter;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewDefault);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // When the view is inflated from XML, defaults come from the theme attribute
        // circularImageViewDefault through defStyleAttr, and attributes set in XML override them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyleAttr, 0);
        hasBorder = a.getBoolean(R.styleable.CircularImageView_civ_border, false);
        // The default ring widths are 2 dp rounded to whole pixels, for example 5 px at density
        // 2.5.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_civ_borderWidth, (int) (2 * density + 0.5f));
        borderPaint.setColor(a.getColor(R.styleable.CircularImageView_civ_borderColor, Color.WHITE));
        hasSelector = a.getBoolean(R.styleable.CircularImageView_civ_selector, false);
        selectorPaint.setColor(a.getColor(R.styleable.CircularImageView_civ_selectorColor, Color.TRANSPARENT));
        selectorStrokeWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_civ_selectorStrokeWidth, (int) (2 * density + 0.5f));
        selectorStrokePaint.setColor(a.getColor(R.styleable.CircularImageView_civ_selectorStrokeColor, Color.BLUE));
        hasShadow = a.getBoolean(R.styleable.CircularImageView_civ_shadow, false);
        shadowRadius = readSize(a, R.styleable.CircularImageView_civ_shadowRadius, 4f);
        shadowDx = readSize(a, R.styleable.CircularImageView_civ_shadowDx, 0f);
        shadowDy = readSize(a, R.styleable.CircularImageView_civ_shadowDy, 2f);
        shadowColor = a.getColor(R.styleable.CircularImageView_civ_shadowColor, Color.BLACK);
        a.recycle();
        // All three paints fill: a ring appears because the image circle is drawn over a larger
        // filled circle.
        borderPaint.setStyle(Paint.Style.FILL);
        selectorPaint.setStyle(Paint.Style.FILL);
        selectorStrokePaint.setStyle(Paint.Style.FILL);
        if (hasShadow) {
            // Shadow layers on shapes need software rendering.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Only the border and selector-ring paints cast the shadow, so the shadow comes from
            // the circle drawn under the image.
            borderPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            selectorStrokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * Reads a shadow size given either as a plain float (pixels) or as a dimension.
     */
    private float readSize(TypedArray a, int index, float defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        // A dimension such as 3dp is converted to pixels, while plain floats and integers are
        // taken as pixels, so an integer 4 gives 4f.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return value.getDimension(getResources().getDisplayMetrics());
        }
        if (value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defValue;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw so that the pressed overlay follows the touch.
        if (hasSelector) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the padded area and is centred in it, so 120 by 80
        // px of content gives a diameter of 80.
        int diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outer = diameter / 2f;
        if (hasShadow) {
            // This leaves room for the blur, so with radius 4 and offsets (0, 2) the radius
            // shrinks by 4 + 2 = 6 px.
            outer -= shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
        }
        boolean pressed = hasSelector && isPressed();
        // While the view is pressed, the selector ring replaces the border; with neither a border
        // nor a selector the ring is 0 and the image fills the whole circle.
        int ring = pressed ? selectorStrokeWidth : (hasBorder ? borderWidth : 0);
        float inner = outer - ring;
        // A ring or shadow as large as the radius leaves no room for the image.
        if (inner <= 0) {
            return;
        }
        if (pressed) {
            canvas.drawCircle(cx, cy, outer, selectorStrokePaint);
        } else if (hasBorder || hasShadow) {
            // With only a shadow, the border paint fills just the image circle, so it casts the
            // shadow without showing a ring.
            canvas.drawCircle(cx, cy, hasBorder ? outer : inner, borderPaint);
        }
        // The shader is placed in view coordinates at the inner circle's bounding square, so
        // drawing the circle shows the centred crop.
        if (updateShader((int) (inner * 2), cx - inner, cy - inner)) {
            canvas.drawCircle(cx, cy, inner, bitmapPaint);
        }
        if (pressed) {
            // Drawn after the image so the selector colour tints it; its default colour is
            // transparent.
            canvas.drawCircle(cx, cy, inner, selectorPaint);
        }
    }

    /**
     * Points the bitmap paint at the current drawable, centre-cropped into a square of the given
     * diameter whose top left corner is at (left, top). Returns false when there is nothing to draw.
     */
    private boolean updateShader(int diameter, float left, float top) {
        Drawable drawable = getDrawable();
        if (drawable == null || diameter <= 0) {
            bitmapPaint.setShader(null);
            shaderSource = null;
            return false;
        }
        // Otherwise the cached shader is reused across redraws, such as changes of pressed state.
        if (drawable != shaderSource || diameter != shaderDiameter || bitmapPaint.getShader() == null) {
            Bitmap bitmap = toBitmap(drawable, diameter);
            if (bitmap == null) {
                // Conversion ran out of memory, so the image circle is skipped for this frame.
                return false;
            }
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger ratio makes the bitmap cover the whole square: a 200 by 100 bitmap in a
            // 100 px circle scales by 1.0 and is shifted 50 px left.
            float scale = Math.max(diameter / (float) bitmap.getWidth(), diameter / (float) bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(left + (diameter - bitmap.getWidth() * scale) / 2f,
                    top + (diameter - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            shaderSource = drawable;
            shaderDiameter = diameter;
        }
        return true;
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise renders the drawable into a new
     * ARGB bitmap at its intrinsic size, using fallbackSize for a side with no intrinsic size, as
     * a plain colour drawable has.
     */
    private static Bitmap toBitmap(Drawable drawable, int fallbackSize) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallbackSize;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallbackSize;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect bounds = drawable.copyBounds();
            // The bounds are saved and restored, so rendering at full size here leaves the bounds
            // ImageView gave the drawable unchanged.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // A null result makes updateShader report that there is nothing to draw.
            return null;
        }
    }
}
