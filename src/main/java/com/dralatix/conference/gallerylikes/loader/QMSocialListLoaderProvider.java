/*
 * The contract a screen implements to feed the social list loader. It supplies the target
 * component name and likes component to query, the current status map and its setter, an enabled
 * flag and cursor-based setup.
 */
package com.dralatix.conference.gallerylikes.loader;

import android.database.Cursor;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

import java.util.HashMap;

public interface QMSocialListLoaderProvider {

    public HashMap<String, QMSocialStatusObject> getQMSocialStatusObjects();

    public void initQMSocialStatusObjects(Cursor cursor);

    public boolean isSocialEnabled();

    public String getTargetComponentName();

    public QMGalleryLikesComponent getSocialComponent();

    public QMSocialListLoaderHelper getSocialListLoaderHelper();

    public void setQMSocialStatusObjects(HashMap<String, QMSocialStatusObject> socialStatusObjects);
}
