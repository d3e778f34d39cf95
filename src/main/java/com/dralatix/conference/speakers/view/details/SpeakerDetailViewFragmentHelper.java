/*
 * Builds the sections of the speaker details screen. getQMObject loads the speaker by SQLite row
 * id through the Speakers component's DAO. getWidgetSections then makes a first section with the
 * speaker header, an optional social widget and an optional biography. When an Events component is
 * registered and the speaker has sessions, it adds a second section listing them, and a tap on a
 * session opens that component's detail screen. Components are looked up by name in the
 * QuickEvent's map on each call rather than kept in fields.
 */
package com.dralatix.conference.speakers.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * The speaker details: photo, name, job title and company, likes, biography and the sessions the
 * speaker speaks in (a tap opens one).
 */
public class SpeakerDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Supplies the component map, the QMContext and the image context that every widget here uses.
     */
    private final QMQuickEvent mQuickEvent;

    public SpeakerDetailViewFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    private QMSpeakersComponent getSpeakersComponent() {
        // The map is keyed by component name, and get returns null when no component of that name
        // is registered.
        return (QMSpeakersComponent) mQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
    }

    @Override
    public QMObject getQMObject(long id) {
        return getSpeakersComponent().getSpeakerDAO().init(id);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject,
                                                                FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        // A null or non-existing speaker gives an empty list instead of an empty section.
        if (qmObject == null || !qmObject.exists()) {
            return sections;
        }
        QMSpeaker speaker = (QMSpeaker) qmObject;
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new SpeakersWidgetCursorAdapter.SpeakerWidget(context, mQuickEvent, styleSheet, speaker));
        QMWidget socialWidget = EventDetailViewFragmentHelper.createSocialWidget(context, styleSheet, mQuickEvent,
                getSpeakersComponent(), speaker.getSpeakerId());
        // createSocialWidget can return null, so the widget is added only when one is made.
        if (socialWidget != null) {
            section.addWidget(socialWidget);
        }
        // TextUtils.isEmpty treats null and "" the same way, so a speaker without a biography gets
        // no About block.
        if (!TextUtils.isEmpty(speaker.getBiography())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, speaker.getBiography(),
                    mQuickEvent.getQPicContext(), L.getString(L.LABEL_ABOUT)));
        }
        sections.add(section);

        final QMEventsComponent eventsComponent = (QMEventsComponent) mQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
        // Sessions are listed only when an Events component is registered.
        if (eventsComponent != null) {
            Cursor cursor = eventsComponent.getEventDAO().getSpeakerEvents(speaker.getSpeakerId());
            // A speaker with no sessions gets no second section, rather than a title with nothing
            // under it.
            if (cursor.getCount() > 0) {
                QMWidgetSection eventSection = new QMWidgetSection(context);
                eventSection.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                        L.getString(L.LABEL_SESSIONS), L.getString(L.LABEL_SESSIONS)));
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // The Events DAO wraps the current row, giving one widget per session in the
                    // cursor's order.
                    QMEvent event = eventsComponent.getEventDAO().init(cursor);
                    QMWidget eventWidget = new QMEventWidget(context, mQuickEvent.getQMContext(), styleSheet, mQuickEvent.getQPicContext(),
                            event, event.getTitle());
                    // The event is bound to the action when the action is created, so each row
                    // opens its own session.
                    eventWidget.setItemClick(new QMWidgetAction<QMEvent>(context, event) {
                        @Override
                        public void click(View v, QMEvent data) {
                            Intent intent = eventsComponent.getDetailIntent(mContext, data);
                            // The event's id is added as the ID extra to the intent that the
                            // Events component builds.
                            intent.putExtra("ID", data.getId());
                            mContext.startActivity(intent);
                        }
                    });
                    eventSection.addWidget(eventWidget);
                }
                sections.add(eventSection);
            }
            // The cursor is closed after every row has been wrapped, and also when it had no rows.
            cursor.close();
        }
        return sections;
    }
}
