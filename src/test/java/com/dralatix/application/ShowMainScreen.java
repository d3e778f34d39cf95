package com.dralatix.application;

import android.widget.ListView;

import com.dralatix.TestApp;
import com.dralatix.server.ConferenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the conference server stand-in and the app's launcher under Robolectric, and prints what
 * the main screen shows. Left out of the default test run; the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        ConferenceServer server = TestApp.startServer();
        QMMainMenuActivity activity = TestApp.start();
        server.stop();
        ListView list = activity.getListView();
        System.out.println("== " + activity.getTitle() + " ==");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
        }
    }
}
