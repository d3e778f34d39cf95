package com.dralatix.core.tools.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. Events posted from other threads are delivered on the main thread.
 */
public class QMEventBus extends Bus {

    private static final QMEventBus INSTANCE = new QMEventBus();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private QMEventBus() {
        super(ThreadEnforcer.ANY);
    }

    public static QMEventBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    QMEventBus.super.post(event);
                }
            });
        }
    }
}
