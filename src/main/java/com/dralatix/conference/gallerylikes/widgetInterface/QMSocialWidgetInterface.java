/*
 * Gives a social widget its host's like status and target component, plus a refresh hook.
 */
package com.dralatix.conference.gallerylikes.widgetInterface;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;

public interface QMSocialWidgetInterface {
    public QMSocialStatusObject getSocialStatusObject();
    public void updateView();
    public String getTargetComponentName();
}
