package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.QMContext;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.QMMultiEventManagerModule;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.QMEventLocaleManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One event, built from its configuration: its context, texts, style, user and components. Each
 * configured component is made through QMComponentMapping by its key; a component that one of them
 * depends on and that is not configured is made by its name. All are set up, then post set up.
 */
public class QMQuickEvent {

    private final JSONObject configuration;
    private final QMContext qmContext;
    private final QMDatabaseManager databaseManager;
    private final QMEventLocaleManager localeManager;
    private final Localer localer;
    private final QMStyleSheet styleSheet;
    private final Injector injector;
    private final QMUserManager userManager;
    private final LinkedHashMap<String, QMComponent> componentsByName = new LinkedHashMap<>();
    private final LinkedHashMap<String, QMComponent> componentsById = new LinkedHashMap<>();

    public QMQuickEvent(Context context, JSONObject configuration) {
        this.configuration = configuration;
        qmContext = new QMContext(configuration.optString("appId"));
        databaseManager = new QMDatabaseManager(context);
        localeManager = new QMEventLocaleManager(configuration.optString("locale", "en"));
        localer = new Localer(qmContext, localeManager, databaseManager);
        styleSheet = new QMStyleSheet(configuration.optJSONObject("styleSheet"));
        injector = new Injector(new QMMultiEventManagerModule());
        userManager = new QMUserManagerCore(qmContext, injector);
    }

    /**
     * Makes, sets up and post sets up the components. Called once the event is known to the
     * multi-event manager, since components look it up.
     */
    void createComponents(Context context) {
        QMComponentMapping mapping = new QMComponentMapping();
        JSONArray entries = configuration.optJSONArray("components");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            Class componentClass = mapping.getClassFromKey(entry.optString("key"));
            if (componentClass == null) {
                QL.with(qmContext, this).w("No component for key " + entry.optString("key"));
            } else {
                addComponent(context, componentClass, entry);
            }
        }
        List<QMComponent> configured = new ArrayList<>(componentsByName.values());
        for (QMComponent component : configured) {
            for (String name : ((QMComponentBase) component).getDependentComponentNames()) {
                if (!componentsByName.containsKey(name)) {
                    try {
                        addComponent(context, mapping.getClassFromName(name), null);
                    } catch (ClassNotFoundException e) {
                        QL.with(qmContext, this).w("No component named " + name);
                    }
                }
            }
        }
        for (QMComponent component : componentsByName.values()) {
            component.setup(context);
        }
        for (QMComponent component : componentsByName.values()) {
            component.onPostSetup(context);
        }
    }

    private void addComponent(Context context, Class componentClass, JSONObject entry) {
        try {
            QMComponentBase component = (QMComponentBase) componentClass
                    .getConstructor(Context.class, QMQuickEvent.class, Injector.class)
                    .newInstance(context, this, injector);
            component.setConfiguration(entry);
            componentsByName.put((String) componentClass.getMethod("getComponentName").invoke(null), component);
            if (entry != null) {
                componentsById.put(component.getComponentId(), component);
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not make component " + componentClass.getName(), e);
        }
    }

    public String getAppId() {
        return qmContext.getAppId();
    }

    public String getAppShortName() {
        return configuration.optString("appShortName");
    }

    public QMContext getQMContext() {
        return qmContext;
    }

    public boolean isLocaleEnabled() {
        return configuration.optBoolean("localeEnabled", true);
    }

    public Localer getLocaler() {
        return localer;
    }

    public QMEventLocaleManager getQMEventLocaleManager() {
        return localeManager;
    }

    public QMStyleSheet getStyleSheet() {
        return styleSheet;
    }

    public QMDatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public QMUserManager getQMUserManager() {
        return userManager;
    }

    /**
     * The components in configuration order, keyed by component name.
     */
    public LinkedHashMap<String, QMComponent> getQMComponentsByName() {
        return componentsByName;
    }

    /**
     * The configured components, keyed by component id.
     */
    public LinkedHashMap<String, QMComponent> getQMComponentsById() {
        return componentsById;
    }
}
