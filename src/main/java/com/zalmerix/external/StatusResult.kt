/*
 * Event carrying a status: Success, or Failure with NoConnection or with GENERIC wrapping the
 * throwable; the sealed classes make when-checks exhaustive.
 */
package com.zalmerix.external

interface StatusResult : Event {

    val status: Status

    sealed class Status {
        object Success : Status()
        data class Failure(val type: FailureType) : Status() {
            sealed class FailureType {
                object NoConnection : Failure.FailureType()
                data class GENERIC(val throwable: Throwable) : Failure.FailureType()
            }
        }
    }
}
