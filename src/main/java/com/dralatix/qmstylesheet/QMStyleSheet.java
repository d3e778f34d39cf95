/*
 * Reads style values from a JSON object. Each getter looks up its own key and falls back to a
 * built-in default when the key is absent. Colour getters go through color, which parses a colour
 * string into an ARGB int. Sizes and the transparency flag are read as numbers and booleans.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;
import android.graphics.Typeface;

import org.json.JSONObject;

/**
 * The event's colours, text sizes and artwork, from the "styleSheet" part of its configuration; a
 * value it does not name takes its default.
 */
public class QMStyleSheet {

    private final JSONObject values;

    public QMStyleSheet(JSONObject values) {
        // A null object is replaced by an empty one, so every lookup runs without a null check and
        // returns its default.
        this.values = values != null ? values : new JSONObject();
    }

    private int color(String name, String defaultColor) {
        // The default is used only when the key is absent; "#1565C0" parses to 0xFF1565C0, because
        // a six-digit colour gets full alpha. A present value that is not a colour string makes
        // Color.parseColor throw IllegalArgumentException.
        return Color.parseColor(values.optString(name, defaultColor));
    }

    public int getHeaderBarColor() {
        return color("headerBarColor", "#1565C0");
    }

    public int getHeaderTitleColor() {
        return color("headerTitleColor", "#FFFFFF");
    }

    public int getTitleColor() {
        return color("titleColor", "#212121");
    }

    public int getSubtitleColor() {
        return color("subtitleColor", "#616161");
    }

    public int getBodyTextColor() {
        return color("bodyTextColor", "#212121");
    }

    public int getBackgroundColor() {
        return color("backgroundColor", "#FFFFFF");
    }

    public int getRowHeaderBackgroundColor() {
        return color("rowHeaderBackgroundColor", "#E0E0E0");
    }

    public int getRowHeaderTextColor() {
        return color("rowHeaderTextColor", "#212121");
    }

    public int getActivityFeedTitleColor(boolean transparencyOn) {
        // With transparency on, the title is white whatever the sheet says; otherwise the
        // configured title colour is used.
        return transparencyOn ? Color.WHITE : getTitleColor();
    }

    public int getActivityFeedSubtitleColor(boolean transparencyOn) {
        // With transparency on, the subtitle is light grey; otherwise the configured subtitle
        // colour is used.
        return transparencyOn ? Color.LTGRAY : getSubtitleColor();
    }

    public int getPhotoGalleryCaptionColor() {
        return color("photoGalleryCaptionColor", "#FFFFFF");
    }

    public int getPhotoGalleryUnavailablePhotoTextColor() {
        return color("photoGalleryUnavailablePhotoTextColor", "#BDBDBD");
    }

    public int getPhotoViewBackgroundColor() {
        return color("photoViewBackgroundColor", "#000000");
    }

    public boolean isThemeTransparent() {
        return values.optBoolean("themeTransparent", false);
    }

    /**
     * The file name of the main background image, or "" for none.
     */
    public String getMainBackground() {
        return values.optString("mainBackground", "");
    }

    public int getDefaultTextSize() {
        // optInt also accepts a numeric string such as "20". A missing or non-numeric value gives
        // 16.
        return values.optInt("defaultTextSize", 16);
    }

    public int getCardTitleTextSize() {
        return values.optInt("cardTitleTextSize", 18);
    }

    public int getCardSecondaryTextSize() {
        return values.optInt("cardSecondaryTextSize", 14);
    }

    public Typeface getSansSerifLightTypeface() {
        // Created on each call, not read from the configuration.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
