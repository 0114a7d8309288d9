package com.zalmerix.app.util

import java.security.MessageDigest

// Drops any "+tag" part of the local name before hashing
fun String.hashEmailAddress(): String = this.replace(Regex("\\+.*@"), "@").let { emailWithoutAdditionalTags ->
    sha256Hex(emailWithoutAdditionalTags)
}

fun String.removeHttpsPrefix(): String = if (this.startsWith("https:")) this.replace("https:", "") else this

fun String.containsIgnoreCase(string: String): Boolean = this.contains(string, true)

/**
 * Ignores the receiver and always returns the same constant.
 */
fun String.redact(): String {
    return "REDACTED"
}

/**
 * Hashes the UTF-8 bytes and gives 64 lowercase hex characters.
 */
private fun sha256Hex(input: String): String {
    return MessageDigest
            .getInstance("SHA-256")
            .digest(input.toByteArray())
            .joinToString("") { "%02x".format(it) }
}

/** The same helpers for callers that name the file's object. */
object HashUtils {
    fun hashEmailAddress(email: String): String = email.hashEmailAddress()

    fun removeHttpsPrefix(url: String): String = url.removeHttpsPrefix()

    fun redact(value: String): String = value.redact()
}
