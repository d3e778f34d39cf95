/*
 * Checks that L fills strings from the event's Localizations table and puts arguments into them.
 * When no row exists it falls back to the key or to a given default, and with the key indicator on
 * it returns bare keys.
 */
package com.dralatix.quickstart.localization;

import android.preference.PreferenceManager;

import com.dralatix.application.QMApplication;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @After
    public void keyModeOff() {
        // L keeps the indicator in a static, so each test switches it off again to keep key mode
        // out of later tests.
        L.setLocaleKeyIndicator(false);
    }

    @Test
    public void keysResolveThroughTheEventLocaler() throws Exception {
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        // Rows are written straight into ConferenceDB, so the assertions below rely on L reading
        // the table when it is called.
        event.getDatabaseManager().getDatabase(event.getQMContext(), "ConferenceDB").execSQL(
                "INSERT INTO Localizations (locale, key, value) VALUES (?, ?, ?)",
                new Object[]{"en", "LABEL_YOU_SCORED", "You scored {0}"});

        // The argument "7" replaces the row's {0} placeholder.
        assertEquals("You scored 7", L.getString(L.LABEL_YOU_SCORED, "7"));
        // With no row for the key, getString gives the key name itself.
        assertEquals("LABEL_NOW", L.getString(L.LABEL_NOW));
        assertEquals("Now", L.getContainerString(L.LABEL_NOW, "Now"));
        event.getDatabaseManager().getDatabase(event.getQMContext(), "ConferenceDB").execSQL(
                "INSERT INTO Localizations (locale, key, value) VALUES (?, ?, ?)",
                new Object[]{"en", "LABEL_LOGON_INSTRUCTION", "Use your badge''s email, {0}"});
        // The value is bound as a parameter, so the doubled apostrophe is stored as written; the
        // assertion expects formatting to turn it into one.
        assertEquals("Use your badge's email, Ada", L.getContainerString(L.LABEL_LOGON_INSTRUCTION, "", "Ada"));

        // Key mode as the developer setting turns it on: read once, while the flag is unset.
        Field flag = L.class.getDeclaredField("SHOW_LOCALE_KEY_IND");
        flag.setAccessible(true);
        // Clearing the static flag makes L read the preference below on its next call; a flag that
        // is already set would hide the preference.
        flag.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(QMApplication.context).edit().putBoolean("settingDev_showLocaleKey", true).apply();
        // With key mode on, the key comes back even though a row with text exists for it.
        assertEquals("LABEL_YOU_SCORED", L.getString(L.LABEL_YOU_SCORED));
    }
}
