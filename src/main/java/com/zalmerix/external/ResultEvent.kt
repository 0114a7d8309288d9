/*
 * Event that builds its own typed result from a given status.
 */
package com.zalmerix.external

import com.zalmerix.external.StatusResult.Status

interface ResultEvent<R : StatusResult> : Event {

    fun resultFor(status: Status): R
}
