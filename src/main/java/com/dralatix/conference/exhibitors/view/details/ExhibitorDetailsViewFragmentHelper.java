/*
 * Builds the single widget section of an exhibitor's detail screen. getQMObject loads the
 * exhibitor by record id through the exhibitors component's DAO. getWidgetSections then turns that
 * object into widgets stacked in a fixed order. Both methods look up the component by name on the
 * quick event each time they run, so they use whatever the event holds at that moment.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * The exhibitor details: logo, company and booth number, likes and description.
 */
public class ExhibitorDetailsViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Source of the component registry, the contexts and the localer that every widget here is
     * built with.
     */
    private final QMQuickEvent mQuickEvent;

    public ExhibitorDetailsViewFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    /**
     * The component is fetched by its registered name and cast. It supplies the DAO, the
     * placeholder drawable and the social widget's data.
     */
    private QMExhibitorsComponent getExhibitorsComponent() {
        return (QMExhibitorsComponent) mQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
    }

    @Override
    public QMObject getQMObject(long id) {
        // Loads the exhibitor with the DAO's long-id init. getWidgetSections later checks the
        // result with exists().
        return getExhibitorsComponent().getExhibitorDAO().init(id);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject,
                                                                FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        // A null or nonexistent object yields an empty list rather than null, so the caller shows
        // no sections.
        if (qmObject == null || !qmObject.exists()) {
            return sections;
        }
        QMExhibitor exhibitor = (QMExhibitor) qmObject;
        QMExhibitorsComponent exhibitorsComponent = getExhibitorsComponent();
        QMWidgetSection section = new QMWidgetSection(context);
        // The exhibitor widget always comes first. It is given the company as its text and the
        // component's placeholder drawable.
        section.addWidget(new QMExhibitorWidget(context, mQuickEvent.getQMContext(), styleSheet, mQuickEvent.getQPicContext(),
                mQuickEvent.getLocaler(), exhibitor, exhibitorsComponent.getPlaceholderDrawable(context), false,
                exhibitor.getCompany(), null));
        // The likes widget comes from the events helper, keyed by the exhibitor's id. The helper
        // can return null, and then the section is built without it.
        QMWidget socialWidget = EventDetailViewFragmentHelper.createSocialWidget(context, styleSheet, mQuickEvent,
                exhibitorsComponent, exhibitor.getExhibitorId());
        if (socialWidget != null) {
            section.addWidget(socialWidget);
        }
        // The description block is added only for non-empty text, and it is titled with the
        // localized description label.
        if (!TextUtils.isEmpty(exhibitor.getDescription())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, exhibitor.getDescription(),
                    mQuickEvent.getQPicContext(), L.getString(L.LABEL_DESCRIPTION)));
        }
        // An existing exhibitor always gets exactly one section.
        sections.add(section);
        return sections;
    }
}
