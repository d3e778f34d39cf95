package com.dralatix.utility;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs the refresh chain after a log-in: the components refresh one after another, each passing
 * the turn on with postToNextAvailable when it is done. The turn goes to the next component of the
 * chain that the event has, through the bus event that component listens for.
 */
public class QMDataRefreshEventDispatcher {

    /**
     * Component names in chain order; the log-in starts the chain.
     */
    private static final String[] CHAIN = {QMLogonComponent.getComponentName(), "My Schedule"};
    /**
     * The bus event that gives each component of CHAIN its turn; the first needs none.
     */
    private static final Class<?>[] CHAIN_EVENTS = {null, QMPostLoginMyScheduleRefreshEvent.class};

    private static QMDataRefreshEventDispatcher sInstance;

    public static synchronized QMDataRefreshEventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new QMDataRefreshEventDispatcher();
        }
        return sInstance;
    }

    /**
     * Gives the turn to the component after the given one in the chain that the event has; when
     * none is left, or the component is not in the chain, nothing is posted.
     */
    public void postToNextAvailable(QMQuickEvent quickEvent, QMComponent component) {
        Map<String, QMComponent> components = quickEvent.getQMComponentsByName();
        List<String> chain = Arrays.asList(CHAIN);
        int position = -1;
        for (Map.Entry<String, QMComponent> entry : components.entrySet()) {
            if (entry.getValue() == component) {
                position = chain.indexOf(entry.getKey());
            }
        }
        if (position < 0) {
            return;
        }
        for (int i = position + 1; i < CHAIN.length; i++) {
            if (components.get(CHAIN[i]) != null) {
                try {
                    QMEventBus.getInstance().post(CHAIN_EVENTS[i].newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
