package com.dralatix.quickstart.configuration;

import android.os.Bundle;

/**
 * A QMCallback that also hands back a bundle of extra values.
 */
public interface QMBundleCallback<T> {

    void done(T result, Bundle bundle, Exception e);
}
