/*
 * Extends the single Otto bus in two ways. post moves any event posted off the main thread onto it
 * through a Handler. register also records the @Subscribe methods of the listener's superclasses,
 * which postToInherited calls by reflection after Otto's own delivery. The two share
 * inheritedSubscribers, a synchronized identity map from each listener to its methods. unregister
 * must follow register for the same object, or its inherited methods keep being called.
 */
package com.dralatix.core.tools.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one Otto bus. Events posted from other threads are delivered on the main thread, and
 * also to the @Subscribe methods that a listener inherits.
 */
public class QMEventBus extends Bus {

    private static final QMEventBus INSTANCE = new QMEventBus();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private QMEventBus() {
        // ThreadEnforcer.ANY lets register and post run on any thread, since post itself moves
        // delivery onto the main thread.
        super(ThreadEnforcer.ANY);
    }

    public static QMEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Otto finds only the @Subscribe methods that a listener's own class declares; those its
     * superclasses declare are kept here and called after Otto's.
     */
    private final Map<Object, List<Method>> inheritedSubscribers = Collections.synchronizedMap(new IdentityHashMap<Object, List<Method>>());

    @Override
    public void register(Object object) {
        super.register(object);
        Set<String> declared = new HashSet<>();
        List<Method> inherited = new ArrayList<>();
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // The subclass is scanned first, so the declared set holds its signatures. A
                // superclass method it overrides then fails declared.add and is skipped, and so is
                // called once. The listener's own class is left out because super.register covers
                // its methods.
                if (method.isAnnotationPresent(Subscribe.class) && declared.add(method.getName() + Arrays.toString(method.getParameterTypes()))
                        && type != object.getClass()) {
                    method.setAccessible(true);
                    inherited.add(method);
                }
            }
        }
        // Only listeners with inherited methods take an entry, so postToInherited skips all
        // others.
        if (!inherited.isEmpty()) {
            inheritedSubscribers.put(object, inherited);
        }
    }

    @Override
    public void unregister(Object object) {
        super.unregister(object);
        // Removed after super.unregister, so from then on neither Otto nor postToInherited reaches
        // the object.
        inheritedSubscribers.remove(object);
    }

    private void postToInherited(Object event) {
        List<Map.Entry<Object, List<Method>>> listeners;
        synchronized (inheritedSubscribers) {
            // Copies the entries under the map's lock, so a subscriber may register or unregister
            // during delivery without breaking the loop.
            listeners = new ArrayList<>(inheritedSubscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> listener : listeners) {
            for (Method method : listener.getValue()) {
                // isInstance also matches subclasses of the parameter type. The containsKey check
                // skips a listener that an earlier subscriber unregistered during this same
                // delivery.
                if (method.getParameterTypes()[0].isInstance(event) && inheritedSubscribers.containsKey(listener.getKey())) {
                    try {
                        method.invoke(listener.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The subscriber's own exception is rethrown as the cause, so that its
                        // stack trace shows where it failed.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    @Override
    public void post(final Object event) {
        // On the main thread delivery is immediate. Otherwise it is queued on the main Looper, so
        // post returns before any subscriber runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
            postToInherited(event);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    QMEventBus.super.post(event);
                    postToInherited(event);
                }
            });
        }
    }
}
