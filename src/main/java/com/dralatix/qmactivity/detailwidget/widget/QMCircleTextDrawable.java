/*
 * Draws a filled circle that fits the shorter side of its bounds, with the text in bold centred on
 * it at a size tied to the radius. The intrinsic size is 48 dp converted to pixels, and alpha and
 * colour filters apply to both paints alike.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a short text (such as initials) centred in it, used where a person has no
 * picture.
 */
public class QMCircleTextDrawable extends Drawable {

    private static final int DEFAULT_SIZE_DP = 48;

    private final String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    public QMCircleTextDrawable(Context context, String text, int textColor, int circleColor) {
        this.mText = text != null ? text : "";
        // Density scales dp to pixels, so at density 2.0 the size is 96 px; the int cast drops any
        // fraction.
        this.mSize = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mTextPaint.setColor(textColor);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(circleColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Uses half the shorter side, so in a 100x60 rectangle the radius is 30 and the circle
        // stays inside.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mCirclePaint);
        // The text size is set again on each draw from the current bounds, at 80% of the radius:
        // 24 px for radius 30.
        mTextPaint.setTextSize(radius * 0.8f);
        // Ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyphs' middle sits on the centre.
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mCirclePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        mCirclePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
