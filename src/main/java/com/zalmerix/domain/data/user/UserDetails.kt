/*
 * Mutable user profile record whose fields all default to null, so an instance can start empty and
 * be filled piecemeal.
 */
package com.zalmerix.domain.data.user

data class UserDetails(
    var email: String? = null,
    var title: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var gender: String? = null,
    var dateOfBirth: String? = null,
    var mobileNumber: String? = null,
    var marketingOptIn: Boolean? = null,
    var customerId: String? = null,
    var externalCustomerId: String? = null
)
