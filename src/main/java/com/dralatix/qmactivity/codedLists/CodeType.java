package com.dralatix.qmactivity.codedLists;

/**
 * How a coded list is unlocked: not at all, by a typed pin or by a scanned QR code.
 */
public enum CodeType {
    NONE,
    PIN,
    QR;

    /**
     * The type named by a configuration value, ignoring case; NONE for a missing or unknown one.
     */
    public static CodeType fromString(String value) {
        for (CodeType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NONE;
    }
}
