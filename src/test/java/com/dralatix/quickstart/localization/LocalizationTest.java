package com.dralatix.quickstart.localization;

import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @After
    public void keyModeOff() {
        L.setLocaleKeyIndicator(false);
    }

    @Test
    public void keysResolveThroughTheEventLocaler() {
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        event.getDatabaseManager().getDatabase(event.getQMContext(), "ConferenceDB").execSQL(
                "INSERT INTO Localizations (locale, key, value) VALUES (?, ?, ?)",
                new Object[]{"en", "LABEL_YOU_SCORED", "You scored {0}"});

        assertEquals("You scored 7", L.getString(L.LABEL_YOU_SCORED, "7"));
        assertEquals("LABEL_NOW", L.getString(L.LABEL_NOW));
        assertEquals("Now", L.getContainerString(L.LABEL_NOW, "Now"));

        L.setLocaleKeyIndicator(true);
        assertEquals("LABEL_YOU_SCORED", L.getString(L.LABEL_YOU_SCORED));
    }
}
