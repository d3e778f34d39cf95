package com.dralatix.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Text and view helpers. Every setter ignores a null view, so callers may pass views a layout does
 * not have. Text sizes are in sp.
 */
public class TextUtility {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isFirstCharAlphanumeric(String text) {
        return !TextUtils.isEmpty(text) && Character.isLetterOrDigit(text.charAt(0));
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setHintTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setHintTextColor(color);
        }
    }

    public static void setTextSize(TextView textView, int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setTextTypeFace(TextView textView, Typeface typeface) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Applies a typeface style (Typeface.BOLD, ITALIC, ...) to the view's typeface.
     */
    public static void setTextTypeFace(TextView textView, int typefaceStyle) {
        if (textView != null) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), typefaceStyle));
        }
    }

    /**
     * Size, colour and typeface style at once.
     */
    public static void setTextStyle(TextView textView, int size, int color, int typefaceStyle) {
        setTextSize(textView, size);
        setTextColor(textView, color);
        setTextTypeFace(textView, typefaceStyle);
    }

    public static void setTextStyle(TextView textView, int size, int color, Typeface typeface) {
        setTextSize(textView, size);
        setTextColor(textView, color);
        setTextTypeFace(textView, typeface);
    }

    /**
     * The style sheet's default size in its title colour.
     */
    public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
        setTextSize(textView, styleSheet.getDefaultTextSize());
        setTextColor(textView, styleSheet.getTitleColor());
    }

    public static void setTextBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Tabs in the header bar colours: the selected tab's title and the indicator in the header
     * title colour, the other titles in it half faded.
     */
    public static void setTabStyle(TabLayout tabLayout, QMStyleSheet styleSheet) {
        if (tabLayout == null) {
            return;
        }
        int titleColor = styleSheet.getHeaderTitleColor();
        int fadedTitleColor = Color.argb(128, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor));
        tabLayout.setBackgroundColor(styleSheet.getHeaderBarColor());
        tabLayout.setTabTextColors(fadedTitleColor, titleColor);
        tabLayout.setSelectedTabIndicatorColor(titleColor);
    }

    /**
     * Hides the soft keyboard shown for the given (focused) view.
     */
    public static void hideKeyboardFromTextView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
