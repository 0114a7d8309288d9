package com.zalmerix.app.di2;

import com.zalmerix.domain.contact.ContactInfo;

public final class ProvideDomainRepositoryFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideDomainRepositoryFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideDomainRepository();
  }

  /**
   * Calls provideEmailManager again on every request, with no caching; the module must never hand
   * back null here.
   */
  public ContactInfo provideDomainRepository() {
    return a.a.g.a(module.provideEmailManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<ContactInfo> create(AppModule2 module) {
    return new ProvideDomainRepositoryFactory(module);
  }
}
