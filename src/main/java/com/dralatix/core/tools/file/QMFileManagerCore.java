package com.dralatix.core.tools.file;

import android.content.Context;

import com.dralatix.core.QMContext;

import java.io.File;

/**
 * Keeps each event's files in the app's files directory, under the event's app id and the folder
 * type, e.g. files/tech2016/Artifacts/image_main_logo.png.
 */
public class QMFileManagerCore implements QMFileManager {

    private final Context mContext;

    public QMFileManagerCore(Context context) {
        mContext = context;
    }

    @Override
    public String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        File folder = new File(new File(mContext.getFilesDir(), qmContext.getAppId()), folderType.name());
        return new File(folder, fileName).getAbsolutePath();
    }

    @Override
    public String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        return "file://" + getFilePath(qmContext, folderType, fileName);
    }
}
