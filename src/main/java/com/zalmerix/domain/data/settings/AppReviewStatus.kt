/*
 * Four review states; AppSettings uses UNKNOWN when no status is passed.
 */
package com.zalmerix.domain.data.settings

enum class AppReviewStatus {
    UNKNOWN, RATED, NOT_NOW, NEVER
}
