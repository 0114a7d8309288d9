/*
 * Declares the settings subcomponent that injects the push notification settings view and the push
 * notification view. Its module builds both presenters from dependencies in the enclosing graph.
 * The module is tied to one activity through ActivityModule, so a new module is needed per
 * activity.
 */
package com.zalmerix.app.ui.settings.inject;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.ui.pushnotifications.PushNotificationPresenter;
import com.zalmerix.app.ui.pushnotifications.PushNotificationView;
import com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsPresenter;
import com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsView;
import com.zalmerix.app.util.IdlingResourceHolder;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

@Subcomponent(modules = SettingsComponent.SettingsModule.class)
public interface SettingsComponent {

  /**
   * Fills the settings view's injectable fields, including its presenter from
   * providePushNotificationSettingsPresenter.
   */
  void injectPushNotificationSettingsView(PushNotificationSettingsView pushNotificationSettingsView);

  /**
   * Fills the notification view's injectable fields, using providePushNotificationPresenter for
   * its presenter.
   */
  void injectPushNotificationView(PushNotificationView pushNotificationView);

  @Module
  class SettingsModule extends ActivityModule {

    public SettingsModule(BaseActivity activity) {
      super(activity);
    }

    @Provides
    PushNotificationSettingsPresenter providePushNotificationSettingsPresenter(
        IdlingResourceHolder idlingResourceHolder,
        PushNotificationsManager pushNotificationsManager, AnalyticsManager analyticsManager) {

      // The constructor expects the manager first and the idling holder second, the reverse of
      // this method's parameter order.
      return new PushNotificationSettingsPresenter(pushNotificationsManager,
          idlingResourceHolder, analyticsManager);
    }

    @Provides
    PushNotificationPresenter providePushNotificationPresenter(UserSettingsManager userSettingsManager,
        PushNotificationsManager pushNotificationsManager) {
      // Each call builds a new presenter; no scope annotation limits it to one instance.
      return new PushNotificationPresenter(userSettingsManager, pushNotificationsManager);
    }

  }
}
