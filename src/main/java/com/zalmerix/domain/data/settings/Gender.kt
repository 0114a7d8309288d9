package com.zalmerix.domain.data.settings

/**
 * Stored by ordinal, and the settings list shows the options in declaration order (women first),
 * so the order must not change. The value is what the CMS labels and analytics read.
 */
enum class Gender(val value: String) {
    FEMALE("W"),
    MALE("M");

    override fun toString(): String = value
}
