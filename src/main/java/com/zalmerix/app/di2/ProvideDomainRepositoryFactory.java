/*
 * Supplies ContactInfo to the Dagger graph from AppModule2.provideEmailManager, which takes no
 * arguments. get() calls it anew each time and keeps no copy.
 */
package com.zalmerix.app.di2;

import com.zalmerix.domain.contact.ContactInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDomainRepositoryFactory implements Factory<ContactInfo> {
  private final AppModule2 module;

  public ProvideDomainRepositoryFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public ContactInfo get() {
    return provideContactInfo();
  }

  public ContactInfo provideContactInfo() {
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideEmailManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactInfo> create(AppModule2 module) {
    return new ProvideDomainRepositoryFactory(module);
  }
}
