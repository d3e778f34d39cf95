package com.dralatix.application;

import android.content.Intent;
import android.widget.ListView;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherListsTheConfiguredComponentsAndOpensOne() {
        QMMainMenuActivity activity = Robolectric.setupActivity(QMMainMenuActivity.class);
        ListView list = activity.getListView();
        assertEquals("Activity Feed", list.getAdapter().getItem(0));
        assertEquals("Sessions", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QMStandardListFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("component_id"));
    }

    @Test
    public void componentsThatOthersDependOnAreMadeUnconfigured() {
        Robolectric.setupActivity(QMMainMenuActivity.class);
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        assertFalse(event.getQMComponentsByName().get(QMVenuesComponent.getComponentName()).isConfigured());
        assertFalse(event.getQMComponentsById().containsValue(event.getQMComponentsByName().get(QMVenuesComponent.getComponentName())));
    }
}
