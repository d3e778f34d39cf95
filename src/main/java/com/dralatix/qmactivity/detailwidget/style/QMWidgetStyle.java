package com.dralatix.qmactivity.detailwidget.style;

/**
 * Text style of one widget view: size in sp, gravity, colour and typeface style. A value that is
 * not set leaves the view's own.
 */
public class QMWidgetStyle {

    private Integer mTextSize;
    private Integer mTextAlignment;
    private Integer mTextColor;
    private Integer mTextTypeface;

    public QMWidgetStyle setTextSize(int textSize) {
        this.mTextSize = textSize;
        return this;
    }

    public QMWidgetStyle setTextAlignment(int gravity) {
        this.mTextAlignment = gravity;
        return this;
    }

    public QMWidgetStyle setTextColor(int color) {
        this.mTextColor = color;
        return this;
    }

    public QMWidgetStyle setTextTypeface(int typefaceStyle) {
        this.mTextTypeface = typefaceStyle;
        return this;
    }

    public Integer getTextSize() {
        return mTextSize;
    }

    public Integer getTextAlignment() {
        return mTextAlignment;
    }

    public Integer getTextColor() {
        return mTextColor;
    }

    public Integer getTextTypeface() {
        return mTextTypeface;
    }
}
