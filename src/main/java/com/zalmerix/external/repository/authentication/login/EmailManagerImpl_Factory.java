/*
 * Dagger factory for EmailManagerImpl, which takes no dependencies. create always returns the same
 * shared factory, while get builds a new EmailManagerImpl on each call.
 */
package com.zalmerix.external.repository.authentication.login;

import dagger.internal.Factory;

public final class EmailManagerImpl_Factory implements Factory<EmailManagerImpl> {
    private static final EmailManagerImpl_Factory INSTANCE = new EmailManagerImpl_Factory();

    @Override
    public EmailManagerImpl get() {
        return new EmailManagerImpl();
    }

    public static Factory<EmailManagerImpl> create() {
        return INSTANCE;
    }
}
