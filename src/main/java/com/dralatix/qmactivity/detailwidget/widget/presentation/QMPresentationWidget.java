/*
 * Keeps the shown object, the data mapper and the four views that subclasses fill in setupView;
 * subclasses then call bindTextView, bindImageView and setTextStyle from their bind and style
 * steps. The mapper is set either directly or by a subclass's setDataMapper() from mQMObject, and
 * attachData only replaces the object. Image loading picks a Picasso request by the source's type
 * and falls back to the mapper's placeholder.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Base of the widgets that show an object T through a QMPresentationWidgetDataMapper: its texts
 * go to textView1..3 and its image to imageView1, loaded through the event's Picasso.
 */
public abstract class QMPresentationWidget<T> extends QMWidget {

    protected QPicQMContext mPic;
    protected T mQMObject;
    protected QMPresentationWidgetDataMapper dataMapper;

    protected TextView textView1;
    protected TextView textView2;
    protected TextView textView3;
    protected ImageView imageView1;

    public QMPresentationWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext pic,
                                T qmObject, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        this.mPic = pic;
        this.mQMObject = qmObject;
    }

    /**
     * Builds the data mapper from mQMObject; widgets that show an object override it.
     */
    public void setDataMapper() {
    }

    public void setDataMapper(QMPresentationWidgetDataMapper dataMapper) {
        this.dataMapper = dataMapper;
    }

    public void attachData(T data) {
        this.mQMObject = data;
    }

    /**
     * Shows text row 1 to 3 of the mapper; an empty row is hidden.
     */
    protected void bindTextView(TextView textView, int row) {
        if (textView == null) {
            return;
        }
        // The row must be 1 to 3, because the mapper reads index row - 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        String text = dataMapper != null ? dataMapper.getTextData(row) : null;
        TextUtility.setText(textView, text);
        textView.setContentDescription(dataMapper != null ? dataMapper.getTextContentDescription(row) : null);
        // Null and an empty string both count as empty, so a blank row takes no space.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the mapper's image into the view, showing its placeholder meanwhile; without a source
     * only the placeholder is shown, and without any image mapped the view is hidden.
     */
    protected void bindImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // With no mapper, or when no setImageView1 overload has been called, the view is hidden.
        if (dataMapper == null || !dataMapper.hasImageView1()) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setContentDescription(dataMapper.getImageView1ContentDescription());

        Context context = imageView.getContext();
        // Uses the event's own Picasso when one is given, and otherwise the default instance for
        // this context.
        Picasso picasso = mPic != null ? mPic.with(context) : Picasso.with(context);
        Object source = dataMapper.getImageView1Source();
        RequestCreator request = null;
        // A string without a leading slash goes to Picasso as a URL or URI string; one with a
        // leading slash is a local path, loaded only if that file exists, so a missing file gives
        // no request.
        if (source instanceof String && !TextUtils.isEmpty((String) source)) {
            String path = (String) source;
            if (!path.startsWith("/")) {
                request = picasso.load(path);
            } else if (new File(path).exists()) {
                request = picasso.load(new File(path));
            }
        } else if (source instanceof File && ((File) source).exists()) {
            // A File source is also checked for existence, and a missing one falls through to the
            // placeholder.
            request = picasso.load((File) source);
        } else if (source instanceof Uri) {
            request = picasso.load((Uri) source);
        } else if (source instanceof Integer && (Integer) source != 0) {
            // Resource id 0 means none; any other Integer is loaded as a drawable resource.
            request = picasso.load((Integer) source);
        }

        // With no usable source the placeholder is set directly, first the drawable, then the
        // resource id, and otherwise the image is cleared so the view does not keep an older
        // picture.
        if (request == null) {
            if (dataMapper.getImageView1PlaceholderDrawable() != null) {
                imageView.setImageDrawable(dataMapper.getImageView1PlaceholderDrawable());
            } else if (dataMapper.getImageView1PlaceholderResId() != 0) {
                imageView.setImageResource(dataMapper.getImageView1PlaceholderResId());
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        // The placeholder also serves as the error image, so a failed load ends on it; each
        // setImageView1 overload clears the other kind, so at most one of the two is set.
        if (dataMapper.getImageView1PlaceholderDrawable() != null) {
            request.placeholder(dataMapper.getImageView1PlaceholderDrawable())
                    .error(dataMapper.getImageView1PlaceholderDrawable());
        } else if (dataMapper.getImageView1PlaceholderResId() != 0) {
            request.placeholder(dataMapper.getImageView1PlaceholderResId())
                    .error(dataMapper.getImageView1PlaceholderResId());
        }
        if (dataMapper.getImageView1Transformation() != null) {
            request.transform(dataMapper.getImageView1Transformation());
        }
        request.into(imageView);
    }

    /**
     * Applies the set parts of a style: size in sp, gravity, colour and typeface style.
     */
    protected void setTextStyle(TextView textView, QMWidgetStyle style) {
        if (textView == null || style == null) {
            return;
        }
        if (style.getTextSize() != null) {
            // The size is in sp, so a value of 14 scales with the user's font size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        }
        if (style.getTextAlignment() != null) {
            textView.setGravity(style.getTextAlignment());
        }
        if (style.getTextColor() != null) {
            textView.setTextColor(style.getTextColor());
        }
        if (style.getTextTypeface() != null) {
            // Passing the current typeface keeps its family and changes only its style, for
            // example to bold.
            textView.setTypeface(textView.getTypeface(), style.getTextTypeface());
        }
    }
}
