/*
 * Adds likes to other content. Whether likes are on for photos, sessions, speakers or exhibitors
 * depends on the component being configured, a logged-in user and a config field. Status lookups,
 * caching and like actions are passed to a network helper. That helper is built in setup, so setup
 * (or setNetworkHelper) must run before any status or cache call. getWhoLikesIntent packs extras
 * that getDetailFragment later reads back to build the who-likes helper, which
 * getDetailFragmentInterface returns. Most other navigation entry points only log a warning and
 * return null.
 */
package com.dralatix.conference.gallerylikes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.gallerylikes.view.QMWhoLikesDetailsViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 *
 * This component manages caching of like statuses for content
 * and handles loading of the who likes UI
 *
 * Social status data can be obtained synchronously or asynchronously.
 * The synchronous calls block the calling thread.
 *
 * To obtain the Social Status data for content
 * use getSocialStatusForObjects
 *
 * To obtain the Social Status data for an object from a cache
 * use getSocialStatusObjectForResource
 *
 *
 */
public class QMGalleryLikesComponent extends QMComponentBase {

  private static final String COMPONENT_NAME = "Like";

  /**
   * Config field keys. Each one enables likes for its content type only when its value is exactly
   * the string "true".
   */
  private static final String PHOTO_LIKES = "photoLikes";
  private static final String SESSION_LIKES = "sessionLikes";
  private static final String SPEAKER_LIKES = "speakerLikes";
  private static final String EXHIBITOR_LIKES = "exhibitorLikes";

  /**
   * Null until setup or setNetworkHelper runs, so cache and status calls made earlier throw
   * NullPointerException.
   */
  private QMSocialNetworkHelper mNetworkHelper;

  /**
   * Set only by getDetailFragment when the fragment has arguments. It stays null before that and
   * otherwise keeps the helper from the last call.
   */
  private QMWhoLikesDetailsViewFragmentHelper mDetailsViewFragmentHelper;

  public QMGalleryLikesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
    super(context, quickEvent, injector);
  }

  public static String getComponentName() {
    return COMPONENT_NAME;
  }

  /**
   * A missing field gives false, because TextUtils.equals(null, "true") is false. The comparison
   * is case-sensitive, so "TRUE" also gives false.
   */
  public boolean isPhotoLikesEnabled() {
    return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(PHOTO_LIKES), "true");
  }

  public boolean isSessionLikesEnabled() {
    return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SESSION_LIKES), "true");
  }

  public boolean isSpeakerLikesEnabled() {
    return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(SPEAKER_LIKES), "true");
  }

  public boolean isExhibitorLikesEnabled() {
    return isConfigured() && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && TextUtils.equals(getField(EXHIBITOR_LIKES), "true");
  }

  @Override
  public void setup(Context appContext) {
    // Registered here and unregistered in tearDown, so the two calls must stay paired.
    QMEventBus.getInstance().register(this);
    mNetworkHelper = new QMSocialNetworkHelperImpl(getQMQuickEvent(), this);
    // Injection fills the helper's dependencies before any caller can reach it through the
    // delegating methods below.
    getInjector().inject(mNetworkHelper);
  }

  @Override
  public void onPostSetup(Context appContext) {
    super.onPostSetup(appContext);
  }

  @Override
  protected Set<String> getDependentComponentNames() {
    Set<String> dependents = new HashSet<String>();
    // The gallery component is declared as a dependency of this one.
    dependents.add(QMGalleryComponent.getComponentName());
    return dependents;
  }

  @Override
  public void tearDown() {
    QMEventBus.getInstance().unregister(this);
  }

  @Override
  public void refresh() {
    QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
  }

  @Override
  public void refresh(QMCallback refreshCalledback) {
    // Only a warning is logged and the callback is never invoked, so a caller waiting on it gets
    // no reply.
    QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
  }

  @Override
  public Intent getDetailIntent(Context context, QMObject quickObject) {
    QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent is currently unsupported.");
    return null;
  }

  @Override
  public QMFragment getDetailFragment(Context context, QMObject object) {
    QMFragment frag = new WidgetDetailsFragment();
    // The context is cast to Activity, so any other Context type throws ClassCastException. The
    // arguments come from the intent that getWhoLikesIntent built.
    if (context != null) {
      frag.setArguments(((Activity) context).getIntent().getExtras());
    }

    Bundle bundle = frag.getArguments();
    // With a null context or an intent without extras, the bundle is null and the previous helper
    // is kept. A missing count reads as 0 and a missing status as false.
    if (bundle != null) {
      mDetailsViewFragmentHelper = new QMWhoLikesDetailsViewFragmentHelper(getQMQuickEvent(),
        bundle.getString("component_name"),
        bundle.getString("ID"),
        bundle.getInt("socialStatusLikeCount"),
        bundle.getBoolean("socialStatusLikeStatus"));
    }
    return frag;
  }

  @Override
  public QMDetailViewFragmentHelper getDetailFragmentInterface() {
    return mDetailsViewFragmentHelper;
  }

  public Intent getWhoLikesIntent(Context context, String componentName, String objectId, int socialStatusLikeCount, boolean socialStatusLikeStatus) {
    // The extra keys "component_name", "ID", "socialStatusLikeCount" and "socialStatusLikeStatus"
    // must match what getDetailFragment reads. For example, objectId "42" is read back as
    // bundle.getString("ID").
    Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
    intent.putExtra("component_id", getComponentId());
    intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_LIKES));
    intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
    intent.putExtra("ID", objectId);
    intent.putExtra("socialStatusLikeCount", socialStatusLikeCount);
    intent.putExtra("socialStatusLikeStatus", socialStatusLikeStatus);
    intent.putExtra("component_name", componentName);
    return intent;
  }


  @Override
  public Intent getMainViewIntent(Context context) {
    QL.with(getQMQuickEvent().getQMContext(), this).w("Main View is currently unsupported.");
    return null;
  }

  @Override
  public QMFragment getMainFragment(Bundle arguments) {
    QL.with(getQMQuickEvent().getQMContext(), this).w("Main fragment is currently unsupported");
    return null;
  }

  @Override
  public Intent getSearchIntent(Context context) {
    QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent is currently unsupported");
    return null;
  }


  /**
   * Returns the helper's map of status objects for one target component, keyed by resource id.
   */
  public HashMap<String, QMSocialStatusObject> getCacheForComponent(String targetComponentName) {
    return mNetworkHelper.getCacheForComponent(targetComponentName);
  }

  public QMSocialStatusObject getSocialStatusObjectForResource(String componentName, String resourceId) {
    // If the cache is null or empty, or has no entry for the id, a fresh QMSocialStatusObject for
    // that id is returned, so the result is never null. The cache getter may be called up to four
    // times per lookup.
    return getCacheForComponent(componentName) != null && !getCacheForComponent(componentName).isEmpty() && getCacheForComponent(componentName).get(resourceId) != null ? getCacheForComponent(componentName).get(resourceId) : new QMSocialStatusObject(resourceId);
  }

  public HashMap<String, QMSocialStatusObject> getSocialStatusForObjectSynchronously(String targetComponentName, String[] resourceIds) {
    // Blocks the calling thread until the helper returns. QMSocialListLoader calls it from
    // loadInBackground with null resource ids.
    return mNetworkHelper.getSocialStatusForObjectsSynchronously(targetComponentName, resourceIds);
  }

  public void getSocialStatusForObjects(String targetComponentName, String[] resourceIds, QMCallback<HashMap<String, QMSocialStatusObject>> callback) {
    // Non-blocking variant: the map arrives through the callback rather than as a return value.
    mNetworkHelper.getSocialStatusForObjects(targetComponentName, resourceIds, callback);
  }

  public void whatDoYouThinkOfThisResource(String targetComponentName, String targetResourceId, QMSocialStatusObject socialStatusObject, QMSocialNetworkHelper.SocialAction action, String ExtendedDataType, QMCallback<Boolean> networkQueryCompletedCalback) {
    // Sends the chosen social action for one resource, and the helper reports success or failure
    // through the Boolean callback.
    mNetworkHelper.whatDoYouThinkOfThisObject(targetComponentName, targetResourceId, socialStatusObject, action, ExtendedDataType, networkQueryCompletedCalback);
  }

  public List<String> getWhoLikes(String targetComponentName, String targetResourceId) {
    // Synchronous; passes 0 and 0 as the helper's two trailing arguments.
    return mNetworkHelper.getWhoLikesSynchronous(targetComponentName, targetResourceId, 0, 0);
  }

  public void setNetworkHelper(QMSocialNetworkHelper networkHelper) {
    // Replaces the helper. A later call to setup builds a new one and overwrites this one.
    mNetworkHelper = networkHelper;
  }
}
