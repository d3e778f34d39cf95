/*
 * Builds the graph's single network manager from the trusted domain manager that another module
 * binds, which is why complete = false. Dagger 1 injects members only into classes named in the
 * injects of the graph's modules, so each helper listed here can receive that manager. The
 * manager's log level comes from a resource flag that is read when the level is asked for.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.application.QMApplication;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerImpl;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.tech2016.R;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the event's network helpers their network manager; the trusted domains come from
 * TrustedDomainBaseModule. Each injected network helper is listed in injects.
 */
@Module(injects = {
        DataUpdateNetworkHelperImpl.class,
        com.dralatix.conference.logon.service.LogonNetworkHelperImpl.class,
        com.dralatix.conference.optin.service.OptInNetworkHelper.class,
        com.dralatix.conference.attendees.service.AttendeesNetworkHelper.class,
        com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl.class,
        com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl.class,
        com.dralatix.conference.mynotes.service.MyNotesNetworkHelper.class,
        com.dralatix.conference.quickmeetings.service.MeetingsNetworkHelper.class,
        com.dralatix.conference.sessionqa.service.SessionQANetworkHelper.class,
        com.dralatix.conference.myfavourites.service.MyFavoritesNetworkHelper.class,
        com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelperImpl.class,
        com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl.class,
        com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl.class,
}, complete = false, library = true)
public class NetworkManagerModule {

    // @Singleton makes the graph build one NetworkManagerImpl and hand that same one to every
    // helper.
    @Provides
    @Singleton
    NetworkManagerInterface provideNetworkManager(NetworkTrustedDomainManager trustedDomainManager) {
        return new NetworkManagerImpl(trustedDomainManager, new QMLoggerLevelProvider() {
            @Override
            public int getLogLevel() {
                // Read on each call rather than once: a true picassoLogging flag gives level 1,
                // false gives 0, and QMApplication.context must already be set by then.
                return QMApplication.context.getResources().getBoolean(R.bool.picassoLogging) ? 1 : 0;
            }
        });
    }
}
