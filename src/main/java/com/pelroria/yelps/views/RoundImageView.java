/*
 * Shows an ImageView's picture clipped to a rounded rectangle or oval by painting it through a
 * BitmapShader, since onDraw never calls ImageView's own drawing. The result is centre-cropped
 * whatever the scaleType. The constructor reads two styleable sets into the shape, border and ring
 * fields. onDraw then works inward from the padded bounds using the shared rect: contentRect
 * rewrites it, while setShader and drawShape read it, so each contentRect call must come right
 * before the drawing that depends on it. With mutate_background on, draw wraps the whole view,
 * background included, in a matching clip.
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
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelroria.yelps.R;

/**
 * ImageView that shows its image centre-cropped into a rounded rectangle (corner_radius) or an
 * oval (oval). Borders, from the outside in: an optional double ring of border_thickness each in
 * border_outside_color and border_inside_color (styleable "roundedimageview"), then a border of
 * border_width in border_color (styleable "RoundedImageView"). With mutate_background the
 * background is clipped to the same shape.
 */
public class RoundImageView extends ImageView {

    private float cornerRadius;
    private float borderWidth;
    private boolean mutateBackground;
    private boolean oval;
    private float borderThickness;
    private int insideColor;
    private int outsideColor;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Corner, border, oval and mutate_background settings come from this set, and the
        // double-ring settings come from the lower-case set read next. The black border colour
        // shows only when border_width is above 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
        mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        a.recycle();
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview, defStyle, 0);
        borderThickness = b.getDimension(R.styleable.roundedimageview_border_thickness, 0);
        insideColor = b.getColor(R.styleable.roundedimageview_border_inside_color, Color.TRANSPARENT);
        outsideColor = b.getColor(R.styleable.roundedimageview_border_outside_color, Color.TRANSPARENT);
        b.recycle();
        // Both border paints stroke, so every shape drawn with them is a band centred on the
        // rect's outline, half inside it and half outside.
        borderPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets rect to the content area inset by the given amount; false when it is empty. */
    private boolean contentRect(float inset) {
        // The result stays in rect for the next drawShape or setShader call. With padding 10, a
        // 100x100 view and an inset of 4, rect runs from 14,14 to 86,86.
        rect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        return rect.width() > 0 && rect.height() > 0;
    }

    /** Draws the current shape over rect, shrinking the corner radius by the inset used. */
    private void drawShape(Canvas canvas, float inset, Paint paint) {
        if (oval) {
            canvas.drawOval(rect, paint);
        } else {
            // Keeps the corners concentric: with corner_radius 20 and an inset of 6, the inner
            // shape uses 14. An inset larger than the radius gives square corners instead of a
            // negative radius.
            float r = Math.max(0, cornerRadius - inset);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clips only when there is a background and the padded area is not empty; otherwise the
        // plain draw runs.
        if (mutateBackground && getBackground() != null && contentRect(0)) {
            // Clip everything, the background included, to the shape.
            clipPath.reset();
            if (oval) {
                clipPath.addOval(rect, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            // Restoring to the saved count removes the clip, so it does not reach anything drawn
            // after this view.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rings take space only when they have thickness and at least one of their two colours
        // is not fully transparent. With the transparent defaults they reserve nothing.
        boolean hasRings = borderThickness > 0
                && (Color.alpha(insideColor) != 0 || Color.alpha(outsideColor) != 0);
        float ringsWidth = hasRings ? borderThickness * 2 : 0;
        // The image shrinks by both rings and the border: a thickness of 3 and a border of 2 give
        // an inset of 3*2 + 2 = 8 on each side.
        float imageInset = ringsWidth + borderWidth;

        if (contentRect(imageInset) && setShader(getDrawable())) {
            drawShape(canvas, imageInset, bitmapPaint);
        }
        if (hasRings) {
            ringPaint.setStrokeWidth(borderThickness);
            ringPaint.setColor(outsideColor);
            // Strokes are centred on the outline. An inset of half the thickness puts the outer
            // ring in the band 0..t from the edge, and an inset of 1.5t puts the inner ring in
            // t..2t.
            if (contentRect(borderThickness / 2)) {
                drawShape(canvas, borderThickness / 2, ringPaint);
            }
            ringPaint.setColor(insideColor);
            if (contentRect(borderThickness * 1.5f)) {
                drawShape(canvas, borderThickness * 1.5f, ringPaint);
            }
        }
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The border's centre line lies half its width inside the rings, so it covers the band
            // from ringsWidth to ringsWidth + borderWidth and ends exactly where the image starts.
            float inset = ringsWidth + borderWidth / 2;
            if (contentRect(inset)) {
                drawShape(canvas, inset, borderPaint);
            }
        }
    }

    /** Points the bitmap paint at the drawable, centre-cropped into rect. */
    private boolean setShader(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is used as it is. Any other drawable is rendered into a
        // new ARGB bitmap at its intrinsic size, or at the rect's size when it reports none.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) rect.width();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) rect.height();
            if (w <= 0 || h <= 0) {
                return false;
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Drawing at 0,0,w,h changes the drawable's bounds, so the old bounds are copied first
            // and put back afterwards.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            drawable.setBounds(bounds);
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop: the larger ratio makes the bitmap cover rect completely. A 200x100 bitmap
        // in an 80x80 rect gets max(0.4, 0.8) = 0.8, becoming 160x80, and is shifted 40 to the
        // left so its middle 80 columns show.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f,
                rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        return true;
    }
}
