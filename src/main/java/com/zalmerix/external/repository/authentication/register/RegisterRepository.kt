/*
 * Registers anonymous and standard users with the registration endpoint, sending the client id, a
 * user type string and the site from user settings. The Rx variants convert any error into
 * ApiException through RegisterErrorMapper inside onErrorResumeNext. The suspend variant instead
 * unpacks an ApiResult into a Result success or failure. All error conversion goes through the two
 * private handleException overloads, which delegate to the mapper.
 */
package com.zalmerix.external.repository.authentication.register

import com.zalmerix.data.register.AuthenticationJson
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.UserRegistrationEndpoint
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.authentication.AnonUserPayload
import com.zalmerix.external.repository.authentication.StandardUserPayload
import com.zalmerix.external.repository.authentication.UserType
import io.reactivex.Single

class RegisterRepository(
    private val registerEndpoint: UserRegistrationEndpoint,
    private val settingsRepository: SettingsStore,
    private val clientId: String,
    private val registerExceptionMapper : RegisterErrorMapper
) {

    fun registerAnon(): Single<AuthenticationJson> {
        return registerEndpoint.registerAnonUser(
            AnonUserPayload(
                userType = getUserType(UserType.ANON),
                password = "password1",
                client_id = clientId
            ),
            settingsRepository.userSettings.appSite
        )
            .onErrorResumeNext { error ->
                Single.error(handleException(error))
            }
    }

    /**
     * Suspend counterpart of registerAnon that reports failures as values: every non-success
     * ApiResult becomes Result.Failure rather than a thrown error.
     */
    suspend fun registerAnonMVVM(): Result<AuthenticationJson, ApiException> {
        val result = registerEndpoint.registerAnonUserCoroutine(
            AnonUserPayload(
                userType = getUserType(UserType.ANON),
                password = "password1",
                client_id = clientId
            ),
            settingsRepository.userSettings.appSite
        )
        // The when covers all four ApiResult cases. Only ExceptionOccurred carries a throwable to
        // map, so ApiError and Empty use the mapper's no-argument handleException.
        return when (result) {
            is ApiResult.Success -> com.zalmerix.external.repository.Result.Success(result.body)
            is ApiResult.ApiError -> com.zalmerix.external.repository.Result.Failure(handleException())
            is ApiResult.ExceptionOccurred -> com.zalmerix.external.repository.Result.Failure(handleException(result.error))
            is ApiResult.Empty -> com.zalmerix.external.repository.Result.Failure(handleException())
        }
    }

    fun registerStandard(
        username: String,
        password: String,
        title: String,
        firstName: String,
        lastName: String,
        over18Confirmation: Boolean
    ): Single<AuthenticationJson> {
        return registerEndpoint.registerStandardUser(
            StandardUserPayload(
                userType = getUserType(UserType.STANDARD),
                username = username,
                password = password,
                title = title,
                firstName = firstName,
                lastName = lastName,
                over18Confirmation = over18Confirmation,
                client_id = clientId
            ),
            settingsRepository.userSettings.appSite
        )
            .onErrorResumeNext { error ->
                Single.error(handleException(error))
            }
    }

    /**
     * Used where no throwable exists, so the ApiException produced depends only on the mapper.
     */
    private fun handleException(): ApiException {
        return registerExceptionMapper.handleException()
    }

    private fun handleException(e: Throwable): ApiException {
        return registerExceptionMapper.handleException(e)
    }

    /**
     * Turns the UserType enum into the userType value sent in the payload; for example,
     * UserType.ANON gives "anonymous". Because this is a when over an enum without an else branch,
     * adding a UserType constant requires a branch here.
     */
    private fun getUserType(type: UserType): String {
        return when (type) {
            UserType.STANDARD -> "standard"
            UserType.ANON -> "anonymous"
        }
    }
}
