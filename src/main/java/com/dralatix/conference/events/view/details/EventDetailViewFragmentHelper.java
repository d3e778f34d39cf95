/*
 * Builds the widget sections of a session's detail screen for the shared detail-view base class.
 * getQMObject loads the event by its SQLite row id, and getWidgetSections turns it into up to
 * three sections: time, title, likes and description first, then the speakers, then the action
 * buttons. The click actions keep the FragmentManager and the hosting fragment given when the
 * sections were built, and they act on those. createSocialWidget is static and takes any
 * QMSocialListLoaderProvider; here the events component is passed in that role.
 */
package com.dralatix.conference.events.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The session details: time, title and location, likes, description, the speakers (a tap opens
 * one), the Q&A button when Session Q&A is set up and the live poll button when the session's
 * poll is open.
 */
public class EventDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Gives the contexts, the app id, the style and the components looked up by name for every
     * widget and button built here.
     */
    private final QMQuickEvent mQuickEvent;
    /**
     * Loads the event and is also the like provider handed to createSocialWidget.
     */
    private final QMEventsComponent mEventsComponent;

    public EventDetailViewFragmentHelper(QMQuickEvent quickEvent, QMEventsComponent eventsComponent) {
        mQuickEvent = quickEvent;
        mEventsComponent = eventsComponent;
    }

    @Override
    public QMObject getQMObject(long id) {
        // The argument is the SQLite row id. The returned object may not exist, and
        // getWidgetSections checks that with exists().
        return mEventsComponent.getEventDAO().init(id);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject,
                                                                final FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        // A missing or inactive event gives an empty list, so the screen shows no sections instead
        // of failing on the cast below.
        if (qmObject == null || !qmObject.exists()) {
            return sections;
        }
        // The cast depends on getQMObject having built the object through the event DAO.
        final QMEvent event = (QMEvent) qmObject;
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMEventWidget(context, mQuickEvent.getQMContext(), styleSheet, mQuickEvent.getQPicContext(), event, event.getTitle()));
        // Likes are keyed by the event's eventId, not its row id, so they match the status objects
        // the events list has loaded.
        QMWidget socialWidget = createSocialWidget(context, styleSheet, mQuickEvent, mEventsComponent, event.getEventId());
        if (socialWidget != null) {
            section.addWidget(socialWidget);
        }
        // A null or empty description adds no text block.
        if (!TextUtils.isEmpty(event.getDescription())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, event.getDescription(),
                    mQuickEvent.getQPicContext(), L.getString(L.LABEL_DESCRIPTION)));
        }
        sections.add(section);

        // When there are no speakers, no empty section with only a title is added.
        QMWidgetSection speakerSection = getSpeakerSection(context, styleSheet, event);
        if (speakerSection != null) {
            sections.add(speakerSection);
        }

        // This section is added even when neither button below applies, which leaves it empty.
        QMWidgetSection buttonSection = new QMWidgetSection(context);
        // The cast result is null when the event has no component with this name. isConfigured
        // then decides whether the Q&A button is shown.
        QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) mQuickEvent.getQMComponentsByName().get(QMSessionQAComponent.getComponentName());
        if (sessionQAComponent != null && sessionQAComponent.isConfigured()) {
            buttonSection.addWidget(createButton(context, styleSheet, L.getString(L.BUTTON_QA), new QMWidgetAction<QMEvent>(context, event) {
                @Override
                public void click(View v, QMEvent data) {
                    Bundle bundle = new Bundle();
                    // The dialog gets the event's SQLite row id under "ID" and the app id under
                    // "snapEventAppId".
                    bundle.putLong("ID", data.getId());
                    bundle.putString("snapEventAppId", mQuickEvent.getAppId());
                    // It is shown on the FragmentManager captured when the sections were built,
                    // not on one looked up at click time.
                    EventDetailsSessionQADialogFragment.newInstance(null, bundle).show(fragmentManager, EventDetailsSessionQADialogFragment.class.getSimpleName());
                }
            }));
        }
        // The poll button is offered only when the inherited mFragment is an EventDetailsFragment.
        // Other hosts get the Q&A button at most.
        if (mFragment instanceof EventDetailsFragment) {
            final EventDetailsFragment detailsFragment = (EventDetailsFragment) mFragment;
            // The live insight is read once, while building. A poll that opens later appears only
            // after the sections are built again.
            if (detailsFragment.isLumiPollEnabled(detailsFragment.getLiveInsights())) {
                buttonSection.addWidget(createButton(context, styleSheet, L.getString(L.LABEL_LUMI_BUTTON), new QMWidgetAction<QMEvent>(context, event) {
                    @Override
                    public void click(View v, QMEvent data) {
                        // Sets the flag that the fragment returns from isConnectedToLumi, then
                        // confirms the join with a long toast.
                        detailsFragment.setConnectedToLumi(true);
                        ActivityUtility.showLongToastMessage(mContext, L.getString(L.ALERT_LUMI_JOIN_MESSAGE));
                    }
                }));
            }
        }
        sections.add(buttonSection);
        return sections;
    }

    /**
     * The speakers of the session under the "Speaker" title; null when it has none or there is no
     * Speakers component.
     */
    private QMWidgetSection getSpeakerSection(Context context, QMStyleSheet styleSheet, QMEvent event) {
        // The Speakers component is looked up by name, and the speaker section depends on it.
        final QMSpeakersComponent speakersComponent = (QMSpeakersComponent) mQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
        if (speakersComponent == null) {
            return null;
        }
        // Speakers are matched on the event's eventId. The rows are copied into QMSpeaker objects
        // so the cursor can be closed at once.
        Cursor cursor = speakersComponent.getSpeakerDAO().getSpeakersByEventId(event.getEventId());
        ArrayList<QMSpeaker> speakers = speakersComponent.getSpeakerDAO().getSpeakers(cursor);
        // The cursor is closed before the empty check, so the early return leaves no cursor open.
        cursor.close();
        if (speakers.isEmpty()) {
            return null;
        }
        QMWidgetSection section = new QMWidgetSection(context);
        // The localized "Speaker" label is passed as both of the title widget's text arguments.
        section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, L.getString(L.LABEL_SPEAKER), L.getString(L.LABEL_SPEAKER)));
        for (QMSpeaker speaker : speakers) {
            QMWidget speakerWidget = new SpeakersWidgetCursorAdapter.SpeakerWidget(context, mQuickEvent, styleSheet, speaker);
            // Each row's action carries its own speaker as data, so a tap opens the speaker of the
            // row that was tapped.
            speakerWidget.setItemClick(new QMWidgetAction<QMSpeaker>(context, speaker) {
                @Override
                public void click(View v, QMSpeaker data) {
                    // The speakers component builds the detail intent, and the speaker's SQLite
                    // row id is added under "ID". The code expects a non-null intent here.
                    Intent intent = speakersComponent.getDetailIntent(mContext, data);
                    intent.putExtra("ID", data.getId());
                    mContext.startActivity(intent);
                }
            });
            section.addWidget(speakerWidget);
        }
        return section;
    }

    /**
     * Both buttons are built the same way: the label feeds the widget and its data mapper, and the
     * action runs on a tap.
     */
    private QMButtonWidget createButton(Context context, QMStyleSheet styleSheet, String label, QMWidgetAction<?> action) {
        QMButtonWidget button = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet, label);
        button.setDataMapper(new QMButtonWidgetDataMapper(label));
        button.setItemClick(action);
        return button;
    }

    /**
     * The like button and count of one object of a list component, sharing the status object that
     * the component's list shows; null while the component's likes are off.
     */
    public static QMSocialWidget createSocialWidget(Context context, QMStyleSheet styleSheet, QMQuickEvent quickEvent,
                                                    final QMSocialListLoaderProvider provider, String objectId) {
        // With likes off for this provider there is no widget, and callers skip the null.
        if (!provider.isSocialEnabled()) {
            return null;
        }
        QMGalleryLikesComponent socialComponent = provider.getSocialComponent();
        // The status object already loaded for the list, keyed by objectId, comes first, so a like
        // made here changes the object the list shows. Otherwise the social component fetches one
        // for the provider's target component.
        QMSocialStatusObject listStatus = provider.getQMSocialStatusObjects().get(objectId);
        final QMSocialStatusObject status = listStatus != null ? listStatus
                : socialComponent.getSocialStatusObjectForResource(provider.getTargetComponentName(), objectId);
        // The one-element array lets the anonymous interface reach the widget it is passed into,
        // since that widget does not exist yet when the interface is created.
        final QMSocialWidget[] widget = new QMSocialWidget[1];
        widget[0] = new QMSocialWidget(context, quickEvent.getQMContext(), styleSheet, styleSheet.getSubtitleColor(),
                styleSheet.getBackgroundColor(), socialComponent, new QMSocialWidgetInterface() {
            @Override
            public QMSocialStatusObject getSocialStatusObject() {
                return status;
            }

            @Override
            public void updateView() {
                // Until the widget's view exists, an update does nothing. Otherwise the rebind is
                // posted to the view's queue, so it runs on the UI thread whichever thread calls
                // updateView.
                final View view = widget[0].getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            widget[0].bindView(view);
                        }
                    });
                }
            }

            @Override
            public String getTargetComponentName() {
                return provider.getTargetComponentName();
            }
        }, context.getString(R.string.SPEAKER_DETAIL_SOCIAL_EXPANDER), true);
        return widget[0];
    }
}
