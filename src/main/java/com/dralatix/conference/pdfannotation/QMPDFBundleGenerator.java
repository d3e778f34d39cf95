package com.dralatix.conference.pdfannotation;

import android.os.Bundle;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * The texts of the annotation tools' own menus and dialogs, localized: a bundle from each
 * LABEL_PDF_ANNOTATION_* key name to its text. The PDF view carries it as its tag, where the tools
 * read it.
 */
public class QMPDFBundleGenerator {

    private static final String KEY_PREFIX = "LABEL_PDF_ANNOTATION_";

    private final Localer mLocaler;

    public QMPDFBundleGenerator(Localer localer) {
        mLocaler = localer;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        for (L key : L.values()) {
            if (key.name().startsWith(KEY_PREFIX)) {
                bundle.putString(key.name(), mLocaler.getString(key));
            }
        }
        return bundle;
    }
}
