/*
 * The two user kinds, whose names are what the token repository stores.
 */
package com.zalmerix.external.repository.authentication

enum class UserType {
    STANDARD, ANON
}
