/*
 * Stateless Dagger factory that create() returns as a single shared instance; every get() returns
 * a newly constructed EmailValidator.
 */
package com.zalmerix.domain.validation.sets;

import dagger.internal.Factory;

public final class ValidatorSetFactory implements Factory<EmailValidator> {
  private static final ValidatorSetFactory INSTANCE = new ValidatorSetFactory();

  @Override
  public EmailValidator get() {
    return createValidator();
  }

  public EmailValidator createValidator() {
    return new EmailValidator();
  }

  public static Factory<EmailValidator> create() {
    return INSTANCE;
  }
}
