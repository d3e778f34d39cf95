package com.dralatix.core.tools.log;

import android.util.Log;

import com.dralatix.core.QMContext;

/**
 * Logging front: QL.with(context, source).e(...). Each line is tagged with the event's app id and
 * the source, and with a key when one is given.
 */
public class QL {

    public enum LOG_KEY {
        NetworkResponse
    }

    private final String tag;

    private QL(String tag) {
        this.tag = tag;
    }

    public static QL with(QMContext qmContext, Object source) {
        String name = source instanceof String ? (String) source : source.getClass().getSimpleName();
        return new QL((qmContext != null ? qmContext.getAppId() + "/" : "") + name);
    }

    public static QL tag(QMContext qmContext, String tag) {
        return with(qmContext, tag);
    }

    public QL key(LOG_KEY key) {
        return new QL(tag + "[" + key + "]");
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void w(String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
