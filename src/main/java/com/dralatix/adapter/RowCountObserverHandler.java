package com.dralatix.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands row counts to a RowCountObserver on the main thread, whichever thread reports them.
 */
public class RowCountObserverHandler extends Handler {

    private final RowCountObserver mObserver;

    public RowCountObserverHandler(RowCountObserver observer) {
        super(Looper.getMainLooper());
        mObserver = observer;
    }

    public void sendRowCount(int rowCount) {
        obtainMessage(0, rowCount, 0).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        mObserver.onRowCountUpdated(msg.arg1);
    }
}
