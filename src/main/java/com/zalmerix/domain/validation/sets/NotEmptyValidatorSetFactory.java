/*
 * Stateless Dagger factory that create() returns as one shared instance; each get() builds a fresh
 * NotEmptyValidatorSet, which registers its rules in its constructor.
 */
package com.zalmerix.domain.validation.sets;

import dagger.internal.Factory;

public final class NotEmptyValidatorSetFactory implements Factory<NotEmptyValidatorSet> {
  private static final NotEmptyValidatorSetFactory INSTANCE = new NotEmptyValidatorSetFactory();

  @Override
  public NotEmptyValidatorSet get() {
    return createValidator();
  }

  public NotEmptyValidatorSet createValidator() {
    return new NotEmptyValidatorSet();
  }

  public static Factory<NotEmptyValidatorSet> create() {
    return INSTANCE;
  }
}
