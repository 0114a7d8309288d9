/*
 * Asks the backend to start a password reset for an email address, but only while the device
 * reports a connection. The request carries the site from the stored user settings, and every
 * endpoint failure goes through HeaderExceptionMapper before the subscriber sees it.
 */
package com.zalmerix.external.repository.forgotpassword

import com.zalmerix.data.forgotpassword.ForgotPasswordRequestDto
import com.zalmerix.domain.exception.NetworkException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.domain.settings.SettingsUpdater
import com.zalmerix.external.api.ForgotPasswordApi
import com.zalmerix.external.common.ConnectivityMonitor
import io.reactivex.Completable
import io.reactivex.CompletableSource

/** Repository to restore user's password in case he forgot it */
class ForgotPasswordRepository(
    private val settingsRepository: SettingsStore,
    private val networkStateProvider: ConnectivityMonitor,
    private val forgotPasswordEndpoint: ForgotPasswordApi,
    private val exceptionMapper: HeaderExceptionMapper
) : SettingsUpdater {

    override fun syncSettings(email: String): Completable {
        return when {
            // The check runs when syncSettings is called, not on subscribe, so an offline device
            // gets an immediate error and no request is built.
            !this.networkStateProvider.isConnected() ->
                Completable.error(NetworkException(1))

            else -> forgotPasswordEndpoint.requestPasswordReset(
                settingsRepository.userSettings.appSite,
                ForgotPasswordRequestDto(email)
            )
                .onErrorResumeNext { mapError(it) }
        }
    }

    /**
     * Wraps the mapped exception in a new error Completable so onErrorResumeNext ends the stream
     * with it instead of the original throwable.
     */
    private fun mapError(throwable: Throwable): CompletableSource =
        Completable.error(exceptionMapper.handleException(throwable))
}
