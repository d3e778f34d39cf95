/*
 * Resolves a component identifier to the Java class that implements it, in two independent ways.
 * getClassFromKey looks the key up in a fixed table and returns null for anything not listed.
 * getClassFromName instead builds a fully qualified class name from a display name by convention
 * and loads it by reflection, throwing ClassNotFoundException when no such class loads. Neither
 * method falls back to the other, so a component reachable by key may not be reachable by name.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;

import java.util.HashMap;
import java.util.Map;

public class QMComponentMapping {

    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer. Keys are exact and case-sensitive, and several do not echo the class name, such
     * as "social" for QMGalleryLikesComponent, "live-polling" for QMLiveInsightsComponent and
     * "session-management" for QMLogoutManagementComponent.
     */
    private Map<String, Class> componentMapping = new HashMap<String, Class>() {{
        put("activityfeed", QMActivityFeedComponent.class);
        put("announcements", QMAnnouncementsComponent.class);
        put("articles", QMArticlesComponent.class);
        // The class lives in attendees.likeminded, so only this table reaches it:
        // getClassFromName("Like-Minded Attendees") looks for
        // com.dralatix.conference.likemindedattendees.QMLikeMindedAttendeesComponent instead.
        put("attendees", QMLikeMindedAttendeesComponent.class);
        put("banner-ads", QMBannerAdsComponent.class);
        put("city-guide", QMCityGuideComponent.class);
        put("community", QMCommunityComponent.class);
        put("contact-exchange", QMContactExchangeComponent.class);
        put("disclaimer", QMDisclaimerComponent.class);
        put("documents", QMDocumentsComponent.class);
        put("events", QMEventsComponent.class);
        // The class sits in the exhibitors.category subpackage, which the naming convention in
        // getClassFromName cannot produce.
        put("exhibitors", QMCategorizedExhibitorsComponent.class);
        put("facebook", QMFacebookComponent.class);
        put("social", QMGalleryLikesComponent.class);
        put("gallery", QMGalleryComponent.class);
        put("gamification", QMGamificationComponent.class);
        put("html-page-view", QMHTMLPageViewComponent.class);
        put("info-booths", QMInfoBoothsComponent.class);
        put("interactive-maps", QMInteractiveMapsComponent.class);
        put("lead-generation", QMLeadGenerationComponent.class);
        put("like-minded", QMLikeMindedComponent.class);
        put("live-polling", QMLiveInsightsComponent.class);
        put("logon", QMLogonComponent.class);
        put("session-management", QMLogoutManagementComponent.class);
        put("messaging", QMMessagingComponent.class);
        put("my-documents", QMMyDocumentsComponent.class);
        put("my-exhibitors", QMMyExhibitorsComponent.class);
        put("my-notes", QMMyNotesComponent.class);
        put("myschedule", QMMyScheduleComponent.class);
        put("opt-in", QMOptInComponent.class);
        put("push-messaging", QMPushMessagingComponent.class);
        put("quick-meetings", QMQuickMeetingsComponent.class);
        put("search", QMSearchComponent.class);
        put("session-check-in", QMSessionCheckInComponent.class);
        put("sessionqa", QMSessionQAComponent.class);
        put("settings", QMSettingsComponent.class);
        put("speakers", QMSpeakersComponent.class);
        put("speakouts", QMSpeakoutsComponent.class);
        put("sponsors", QMSponsorsComponent.class);
        put("surveys", QMSurveysComponent.class);
        put("tell-a-friend", QMTellAFriendComponent.class);
        put("tracks", QMTracksComponent.class);
        put("twitter", QMTwitterComponent.class);
        put("venues", QMVenuesComponent.class);
        put("videos", QMVideosComponent.class);
        put("webview", QMWebViewComponent.class);
        put("welcome-video", QMWelcomeVideoComponent.class);
        put("whats-on-now", QMWhatsOnNowComponent.class);
    }};

    /**
     * HashMap.get returns null both for an unknown key and for a null key, so callers must check
     * for null rather than catch an exception.
     */
    public Class getClassFromKey(String key) {
        return componentMapping.get(key);
    }

    /**
     * Convention lookup: "Session Check-In" becomes "SessionCheckIn", giving
     * com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent. A null name throws
     * NullPointerException.
     */
    public Class getClassFromName(String className) throws ClassNotFoundException {
        // Any name starting with "weblink", in any case, is replaced by the name
        // QMWebViewComponent reports before the convention below is applied.
        if (className.toLowerCase().startsWith("weblink")) {
            className = QMWebViewComponent.getComponentName();
        }
        // Only spaces and hyphens are stripped; underscores, dots and other punctuation stay in
        // both the package and the class name.
        className = className.replace(" ", "").replace("-", "");
        String packageName = "com.dralatix.conference." + className.toLowerCase();
        // The package is lower-cased but the class part keeps the caller's casing, so "session
        // check-in" gives package sessioncheckin and class QMsessioncheckinComponent, which does
        // not match the mixed-case QMSessionCheckInComponent.
        String fullClassName = packageName + ".QM" + className + "Component";
        // Class.forName uses this class's loader and runs the found class's static initializers;
        // it throws ClassNotFoundException when nothing by that name can be loaded.
        return Class.forName(fullClassName);
    }

}
