package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.net.Uri;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.QMContext;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.QMMultiEventManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LiteralDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.QMEventLocaleManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.picasso.QPicQMContext;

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
public class QMQuickEvent implements QMLocaleAccessor {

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
        injector = new Injector(new QMMultiEventManagerModule(),
                new TrustedDomainBaseModule(getTrustedDomains()),
                new NetworkManagerModule());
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

    private QMAnalyticsHelper analyticsHelper;

    public synchronized QMAnalyticsHelper getQMAnalyticsHelper() {
        if (analyticsHelper == null) {
            analyticsHelper = new QMAnalyticsHelper(qmContext);
        }
        return analyticsHelper;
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

    /**
     * The injector that fills the @Inject members of the event's objects.
     */
    public Injector getInjector() {
        return injector;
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

    /**
     * True when one log-in serves the whole event (the configuration's "globalLogin").
     */
    public boolean isGlobalLogin() {
        return configuration.optBoolean("globalLogin", false);
    }

    /**
     * True when this event is a container of other events (the configuration's
     * "containerEnabled").
     */
    public boolean isContainerEnabled() {
        return configuration.optBoolean("containerEnabled", false);
    }

    public QMEventSharedPreferences getEventSharedPreferences() {
        return new QMEventSharedPreferences(qmContext);
    }

    /**
     * Leaves the event: its components are torn down and dropped.
     */
    public void reset() {
        for (QMComponent component : componentsByName.values()) {
            component.tearDown();
        }
        componentsByName.clear();
        componentsById.clear();
    }

    private LastServerUpdateDAO lastServerUpdateDAO;

    private QPicQMContext qPicContext;

    /**
     * The server's base url: the event's "serverUrl", unless the event's preference
     * "settingDev_serverUrl" names another (tests point it at their own server).
     */
    public String getServerUrl() {
        String url = new QMSPManagerImpl(QMApplication.context)
                .getStringSharedPreferences(qmContext, "settingDev_serverUrl", configuration.optString("serverUrl"));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The url that the RPC method is POSTed to.
     */
    public String getRPCUrl(String methodName) {
        return getServerUrl() + "/rpc/" + methodName;
    }

    /**
     * The url of the analytics RPC methods (submitEvent).
     */
    public String getAnalyticsUrl() {
        return getServerUrl() + "/rpc/analytics";
    }

    /**
     * The domains that get the event's credentials: the server's host and the configuration's
     * "trustedDomains".
     */
    public List<String> getTrustedDomains() {
        List<String> domains = new ArrayList<>();
        domains.add(Uri.parse(getServerUrl()).getHost());
        JSONArray configured = configuration.optJSONArray("trustedDomains");
        for (int i = 0; configured != null && i < configured.length(); i++) {
            domains.add(configured.optString(i));
        }
        return domains;
    }

    /**
     * The event's version, the configuration's "version".
     */
    public int getVersion() {
        return configuration.optInt("version", 1);
    }

    @Override
    public String getSelectedLocale() {
        return localeManager.getSelectedLocale();
    }

    public synchronized LastServerUpdateDAO getLastServerUpdateDAO() {
        if (lastServerUpdateDAO == null) {
            lastServerUpdateDAO = new LastServerUpdateDAO(qmContext, databaseManager);
        }
        return lastServerUpdateDAO;
    }

    /**
     * The event's literals (server-sent settings such as kill switches).
     */
    public LiteralDAO getLiteralDAO() {
        return new LiteralDAO(qmContext, databaseManager);
    }

    /**
     * The event's image loader.
     */
    public synchronized QPicQMContext getQPicContext() {
        if (qPicContext == null) {
            qPicContext = new QPicQMContext(this);
        }
        return qPicContext;
    }
}
