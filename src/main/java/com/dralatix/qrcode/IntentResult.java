package com.dralatix.qrcode;

/**
 * What a barcode scan read.
 */
public class IntentResult {

    private final String mContents;

    IntentResult(String contents) {
        mContents = contents;
    }

    /**
     * The text of the code, or null when nothing was read.
     */
    public String getContents() {
        return mContents;
    }
}
