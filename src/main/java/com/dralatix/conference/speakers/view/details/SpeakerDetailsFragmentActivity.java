package com.dralatix.conference.speakers.view.details;

import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;

/**
 * Hosts the speaker details fragment of the Speakers component.
 */
public class SpeakerDetailsFragmentActivity extends WidgetDetailsFragmentActivity {
}
