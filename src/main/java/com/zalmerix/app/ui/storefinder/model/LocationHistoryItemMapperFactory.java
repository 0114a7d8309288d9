/*
 * Factory for LocationHistoryItemMapper shared through a single static instance. create() always
 * returns that same factory, while every get() builds a new, field-less mapper.
 */
package com.zalmerix.app.ui.storefinder.model;

import dagger.internal.Factory;

public final class LocationHistoryItemMapperFactory implements Factory<LocationHistoryItemMapper> {
  private static final LocationHistoryItemMapperFactory INSTANCE = new LocationHistoryItemMapperFactory();

  @Override
  public LocationHistoryItemMapper get() {  
    return createMapper();
  }

  public LocationHistoryItemMapper createMapper() {  
    return new LocationHistoryItemMapper();
  }

  public static Factory<LocationHistoryItemMapper> create() {  
    return INSTANCE;
  }
}
