/*
 * Loads the current user from UserApi and maps it to UserDetails. When there is no connection it
 * returns an empty stream instead of calling the API.
 */
package com.zalmerix.external.repository.user

import com.zalmerix.data.user.UserDataMapper
import com.zalmerix.data.user.UserDto
import com.zalmerix.domain.data.user.UserDetails
import com.zalmerix.external.api.UserApi
import com.zalmerix.external.common.ConnectivityMonitor
import io.reactivex.Observable
import io.reactivex.Single

class UserDetailsRepository(private val service: UserApi,
                            private val networkStateProvider: ConnectivityMonitor,
                            private val mapper: UserDataMapper,
                            private val exceptionMapper: HeaderErrorMapper
) {

    fun getUserDetails(): Observable<UserDetails> = fetchRemoteUserDetails()
            .map { mapper.mapToDomain(it) }

    /**
     * Connectivity is checked when this method is called, not on subscription. When offline, the
     * stream completes without emitting and without an error.
     */
    private fun fetchRemoteUserDetails(): Observable<UserDto> =
            if (!networkStateProvider.isConnected()) {
                Observable.empty()
            } else {
                // Errors are passed through HeaderErrorMapper before conversion to an Observable.
                service.getCurrentUser()
                    .onErrorResumeNext { error -> Single.error(exceptionMapper.handleException(error)) }
                    .toObservable()
            }

}
