package com.dralatix.conference.pdfannotation.view.details;

import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.tech2016.R;

/**
 * Hosts the PDF annotation screen and lets it handle back (and Up), so that unsaved annotations
 * are asked about before leaving.
 */
public class PDFAnnotationFragmentActivity extends WidgetDetailsFragmentActivity {

    @Override
    public void onBackPressed() {
        PDFAnnotationFragment fragment = (PDFAnnotationFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null && fragment.isAdded()) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
