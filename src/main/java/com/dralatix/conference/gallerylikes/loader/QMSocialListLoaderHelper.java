/*
 * Links a loader to its provider. It reports how many status objects the provider holds, giving
 * zero when the provider or its map is null, and stores or clears that map. The update and reset
 * calls assume the provider is not null.
 */
package com.dralatix.conference.gallerylikes.loader;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.BaseLoaderHelper;

import java.util.HashMap;

public class QMSocialListLoaderHelper implements BaseLoaderHelper {

    private QMSocialListLoaderProvider mProvider;

    public QMSocialListLoaderHelper(QMSocialListLoaderProvider socialListLoaderProvider) {
        mProvider = socialListLoaderProvider;
    }

    @Override
    public int getSize() {
        return mProvider != null && mProvider.getQMSocialStatusObjects() != null ? mProvider.getQMSocialStatusObjects().size() : 0;
    }


    public void updateAdapterData(HashMap<String, QMSocialStatusObject> socialStatusObjects) {
        mProvider.setQMSocialStatusObjects(socialStatusObjects);
    }

    public void resetAdapterData() {
        mProvider.setQMSocialStatusObjects(null);
    }
}
