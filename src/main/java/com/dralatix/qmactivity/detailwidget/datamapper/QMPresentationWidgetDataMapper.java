package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.picasso.Transformation;

/**
 * What a presentation widget shows of its object T: up to three texts with their content
 * descriptions, a style for the first text, and one image. The image source (a URL, a file path,
 * a File, a Uri or a drawable resource id) is loaded with a placeholder shown meanwhile, or alone
 * when there is no source.
 */
public class QMPresentationWidgetDataMapper<T> {

    private final String[] mTextData = new String[3];
    private final String[] mTextContentDescriptions = new String[3];
    private QMWidgetStyle mTextView1Style;

    private Object mImageView1Source;
    private int mImageView1PlaceholderResId;
    private Drawable mImageView1PlaceholderDrawable;
    private String mImageView1ContentDescription;
    private Transformation mImageView1Transformation;
    private boolean mHasImageView1;

    /**
     * The style sheet is the widget's own; the mapper keeps nothing of it.
     */
    public QMPresentationWidgetDataMapper(QMStyleSheet styleSheet) {
    }

    public void setTextView1Data(String data) {
        mTextData[0] = data;
    }

    public void setTextView2Data(String data) {
        mTextData[1] = data;
    }

    public void setTextView3Data(String data) {
        mTextData[2] = data;
    }

    public String getTextView1Data() {
        return mTextData[0];
    }

    public void setTextView1ContentDescription(String contentDescription) {
        mTextContentDescriptions[0] = contentDescription;
    }

    public void setTextView2ContentDescription(String contentDescription) {
        mTextContentDescriptions[1] = contentDescription;
    }

    public void setTextView3ContentDescription(String contentDescription) {
        mTextContentDescriptions[2] = contentDescription;
    }

    /**
     * The text of row 1 to 3.
     */
    public String getTextData(int row) {
        return mTextData[row - 1];
    }

    public String getTextContentDescription(int row) {
        return mTextContentDescriptions[row - 1];
    }

    public void setTextView1Style(QMWidgetStyle style) {
        this.mTextView1Style = style;
    }

    public QMWidgetStyle getTextView1Style() {
        return mTextView1Style;
    }

    public void setImageView1(Object source, int placeholderResId, String contentDescription, Transformation transformation) {
        setImageView1(source, contentDescription, transformation);
        this.mImageView1PlaceholderResId = placeholderResId;
        this.mImageView1PlaceholderDrawable = null;
    }

    public void setImageView1(Object source, Drawable placeholder, String contentDescription, Transformation transformation) {
        setImageView1(source, contentDescription, transformation);
        this.mImageView1PlaceholderResId = 0;
        this.mImageView1PlaceholderDrawable = placeholder;
    }

    private void setImageView1(Object source, String contentDescription, Transformation transformation) {
        this.mHasImageView1 = true;
        this.mImageView1Source = source;
        this.mImageView1ContentDescription = contentDescription;
        this.mImageView1Transformation = transformation;
    }

    public boolean hasImageView1() {
        return mHasImageView1;
    }

    public Object getImageView1Source() {
        return mImageView1Source;
    }

    public int getImageView1PlaceholderResId() {
        return mImageView1PlaceholderResId;
    }

    public Drawable getImageView1PlaceholderDrawable() {
        return mImageView1PlaceholderDrawable;
    }

    public String getImageView1ContentDescription() {
        return mImageView1ContentDescription;
    }

    public Transformation getImageView1Transformation() {
        return mImageView1Transformation;
    }
}
