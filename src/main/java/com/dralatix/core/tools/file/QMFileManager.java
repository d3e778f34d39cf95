package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;

/**
 * Where an event keeps its files on the device.
 */
public interface QMFileManager {

    enum LOCAL_STORAGE_FOLDER_TYPE {
        Artifacts
    }

    /**
     * The file's path in the event's folder of this type.
     */
    String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);

    /**
     * The file's path as a file: URI, as image loaders take it.
     */
    String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);
}
