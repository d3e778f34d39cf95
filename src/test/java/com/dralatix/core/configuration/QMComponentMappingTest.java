/*
 * Checks how configuration keys and launcher names map to component classes. Keys match with exact
 * case, names such as "Session Check-In" resolve to their component classes, and an unknown name
 * throws ClassNotFoundException rather than returning null.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.webview.QMWebViewComponent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class QMComponentMappingTest {

    private final QMComponentMapping mapping = new QMComponentMapping();

    @Test
    public void keysMapToTheirComponents() {
        assertEquals(QMGalleryLikesComponent.class, mapping.getClassFromKey("social"));
        // The same key with a capital letter gives null, so key lookup depends on case.
        assertNull(mapping.getClassFromKey("Social"));
    }

    @Test
    public void namesResolveByConvention() throws Exception {
        assertEquals(QMSessionCheckInComponent.class, mapping.getClassFromName("Session Check-In"));
        assertEquals(QMWebViewComponent.class, mapping.getClassFromName("WebLink Tickets"));
    }

    @Test(expected = ClassNotFoundException.class)
    public void anUnknownNameIsNotFound() throws Exception {
        mapping.getClassFromName("Like");
    }
}
