/*
 * Mutable department code and description; a plain class, so equality is by identity.
 */
package com.zalmerix.domain.data.category

class Department(var code: String, var description: String? = null)
