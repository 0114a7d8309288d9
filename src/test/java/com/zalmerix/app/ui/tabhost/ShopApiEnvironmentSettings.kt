package com.zalmerix.app.ui.tabhost

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl

/** The app's remote config (its defaults file) and user settings over the test environment. */
fun ShopApiEnvironment.remoteConfig() = RemoteConfigImpl(
    FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(R.xml.remote_config_defaults) },
    userSettingsManager()
)

fun ShopApiEnvironment.userSettingsManager() = UserSettingsManager(settings, LocaleProviderImpl())
