/*
 * Signs users in and out against the authentication API, attaching the configured client id to
 * each request; login failures are converted into ApiException by AuthenticationErrorMapper before
 * subscribers see them.
 */
package com.zalmerix.external.repository.authentication.login

import com.zalmerix.data.register.AuthenticationJson
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.AuthenticationApi
import com.zalmerix.external.repository.authentication.LoginUserPayload
import io.reactivex.Completable
import io.reactivex.Single

class AuthenticationRepository(
    private val clientId: String,
    private val errorMapper: AuthenticationErrorMapper,
    private val authTokenEndpoint: AuthenticationApi,
    private val settingsRepository: SettingsStore
) {

    fun signInStandard(
        username: String,
        password: String
    ): Single<AuthenticationJson> {
        // The site comes from user settings each time this is called, so a changed site applies to
        // the next login.
        return authTokenEndpoint.login(
            LoginUserPayload(username, password, clientId),
            settingsRepository.userSettings.appSite
        )
            .onErrorResumeNext { error ->
                Single.error(handleException(error))
            }
    }

    fun signOut(): Completable {
        // onErrorComplete turns any revoke failure into completion, so a failed revoke still
        // finishes without an error.
        return authTokenEndpoint.revokeToken(clientId).onErrorComplete()
    }

    private fun handleException(e: Throwable): ApiException {
        return errorMapper.handleException(e)
    }
}
