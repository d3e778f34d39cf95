package com.dralatix.conference.speakers.view.details;

import com.dralatix.qmactivity.WidgetDetailsFragment;

/**
 * The speaker details screen, built by the Speakers component's SpeakerDetailViewFragmentHelper.
 */
public class SpeakerDetailsFragment extends WidgetDetailsFragment {
}
