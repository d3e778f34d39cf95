package com.dralatix.conference.gallerylikes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestApp;
import com.dralatix.application.QMMainMenuActivity;
import com.dralatix.server.ConferenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialScratchTest {
    ConferenceServer server;
    @Before public void s() throws Exception { server = TestApp.startServer(); }
    @After public void e() { server.stop(); }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(v.getClass().getSimpleName() + ":" + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static List<String> texts(Activity a) { List<String> l = new ArrayList<>(); texts(a.getWindow().getDecorView(), l); return l; }

    Activity open(QMMainMenuActivity main, String title) {
        ListView list = main.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (title.equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        Intent in = shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + in);
        return (Activity) Robolectric.buildActivity(in.getComponent() == null ? null : (Class) classOf(in), in).setup().get();
    }
    static Class<?> classOf(Intent in) { try { return Class.forName(in.getComponent().getClassName()); } catch (Exception e) { throw new RuntimeException(e); } }

    void idle(int ms) throws Exception { for (int i = 0; i < ms / 20; i++) { Thread.sleep(20); shadowOf(android.os.Looper.getMainLooper()).idle(); } }

    @Test public void explore() throws Exception {
        QMMainMenuActivity main = TestApp.start();
        TestApp.logIn("ada.lovelace@example.com", "Analytical1!");
        idle(500);
        for (String t : new String[]{"Sessions", "Speakers", "Exhibitors", "My Schedule", "Gallery", "Activity Feed"}) {
            try {
                Activity a = open(main, t);
                idle(1500);
                System.out.println("== " + t + " " + texts(a));
            } catch (Throwable ex) { System.out.println("== " + t + " FAILED"); ex.printStackTrace(System.out); }
        }
    }
}
