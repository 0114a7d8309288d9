/*
 * Builds the push manager once per component (it is @Singleton) and hands it both providers and
 * the main-thread scheduler. The two providers and the EvdeNorManager are unscoped, but since the
 * manager is built only once, it keeps the pair it was given. EmarsysProvider gets the main-thread
 * scheduler too.
 */
package com.zalmerix.app.di2;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evdenor.manager.EvdeNorManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.notifications.EmarsysProvider;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.notifications.ResponsysNotificationProvider;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.user.UserDetailsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Push bindings: the manager and the two providers it chooses between by remote config.
 */
@Module
public class NotificationsModule {

    @Provides
    @Singleton
    PushNotificationsManager provideNotificationManager(RemoteConfig remoteConfig,
                                                        AuthenticationTokenRepository tokenRepository,
                                                        UserDetailsRepository userDetailsRepository,
                                                        UserSettingsManager userSettingsManager,
                                                        SharedPreferences preferences,
                                                        EmarsysProvider emarsysProvider,
                                                        ResponsysNotificationProvider responsysProvider) {
        // The constructor takes the settings manager before the token repository, an order that
        // differs from this method's parameters, so a change to either list must keep the
        // arguments matched by type.
        return new PushNotificationsManager(remoteConfig, userSettingsManager, tokenRepository,
                userDetailsRepository, preferences, AndroidSchedulers.mainThread(), emarsysProvider,
                responsysProvider);
    }

    @Provides
    EmarsysProvider provideEmarsysProvider(Application application) {
        // Unscoped, so any other injection point gets a provider of its own, apart from the
        // manager's.
        return new EmarsysProvider(application, AndroidSchedulers.mainThread());
    }

    @Provides
    ResponsysNotificationProvider provideResponsysProvider(EvdeNorManager evdeNorManager) {
        return new ResponsysNotificationProvider(evdeNorManager);
    }

    @Provides
    EvdeNorManager provideEvdeNorManager(Context context) {
        // Taken from the library's static getInstance with the graph's Context rather than
        // constructed here.
        return EvdeNorManager.getInstance(context);
    }
}
