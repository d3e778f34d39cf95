package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Finds the app's drawables by name.
 */
public class DrawableUtility {

    /**
     * The drawable resource of the given name, or null when the app has none. The event is the one
     * the artwork is for; this app bundles one set for its single event.
     */
    public static Drawable getDrawable(Context context, String name, QMQuickEvent quickEvent) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
    }
}
