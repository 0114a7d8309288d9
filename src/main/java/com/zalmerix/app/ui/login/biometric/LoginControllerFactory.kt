/*
 * Exposes a top-level factory, callable from Java as LoginControllerFactory.create, returning the
 * keystore-backed biometric credential manager.
 */
@file:JvmName("LoginControllerFactory")

package com.zalmerix.app.ui.login.biometric

import android.content.Context
import com.zalmerix.app.remoteconfig.RemoteConfig

fun create(context: Context, remoteConfigValues: RemoteConfig): CryptographyManager =
    BioAuthManagerImpl(context, remoteConfigValues)
