/*
 * Mutable holder for the registration email, password, title, and first and last names.
 */
package com.zalmerix.domain.data.register

data class RegisterData (
    var email: String,
    var password: String,
    var title: String,
    var firstName: String,
    var lastName: String
)
