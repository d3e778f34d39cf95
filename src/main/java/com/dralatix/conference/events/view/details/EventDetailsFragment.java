package com.dralatix.conference.events.view.details;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.qmactivity.WidgetDetailsFragment;

/**
 * The session details screen. It also knows the session's live poll and whether the attendee has
 * joined it, which makes leaving the screen ask first.
 */
public class EventDetailsFragment extends WidgetDetailsFragment {

    private boolean mConnectedToLumi;

    /**
     * The live poll of the session shown, or null when it has none or the event has no Live
     * Insights component.
     */
    public QMLiveInsight getLiveInsights() {
        QMLiveInsightsComponent liveInsightsComponent = (QMLiveInsightsComponent) getQMComponentByName(QMLiveInsightsComponent.getComponentName());
        if (liveInsightsComponent == null || mQMObject == null) {
            return null;
        }
        return liveInsightsComponent.getLiveInsight(((QMEvent) mQMObject).getEventId());
    }

    public boolean isLumiPollEnabled(QMLiveInsight liveInsight) {
        return liveInsight != null && liveInsight.isPollEnabled();
    }

    public boolean isConnectedToLumi() {
        return mConnectedToLumi;
    }

    public void setConnectedToLumi(boolean connectedToLumi) {
        mConnectedToLumi = connectedToLumi;
    }
}
