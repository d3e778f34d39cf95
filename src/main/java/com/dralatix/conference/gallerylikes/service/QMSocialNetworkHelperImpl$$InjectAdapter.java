/*
 * Dagger members-injection binding for QMSocialNetworkHelperImpl. attach asks the Linker for the
 * NetworkManagerInterface binding and for the members binding of the superclass
 * ComponentNetworkRESTHelper, and getDependencies reports both so the graph can link them.
 * injectMembers then fills networkManager and hands the same object to the superclass binding.
 * attach has to run before injectMembers, because both binding fields stay null until then.
 */
package com.dralatix.conference.gallerylikes.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMSocialNetworkHelperImpl$$InjectAdapter extends Binding<QMSocialNetworkHelperImpl> implements MembersInjector<QMSocialNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public QMSocialNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelperImpl", false, QMSocialNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", QMSocialNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", QMSocialNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(QMSocialNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // Superclass fields are injected after this class's own field, on the same instance.
    supertype.injectMembers(object);
  }

}
