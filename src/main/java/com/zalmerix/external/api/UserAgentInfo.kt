/*
 * Holds the app and device details that make up the custom user-agent string. Equality and hashing
 * cover all five fields, so instances built from the same details compare and hash alike.
 */
package com.zalmerix.external.api

class UserAgentInfo(
    private val appVersionName: String,
    private val build: Int,
    private val packageName: String,
    private val androidVersion: String,
    private val apiLevel: Int
) {
    override fun toString(): String {
        // Example: version 1.2, build 5, package a.b, Android 10 and API 29 give NewLook/1.2 (a.b
        // : build:5: Android 10 - API:29).
        return "NewLook/$appVersionName ($packageName : build:$build: Android $androidVersion - API:$apiLevel)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAgentInfo) return false

        if (appVersionName != other.appVersionName) return false
        if (build != other.build) return false
        if (packageName != other.packageName) return false
        if (androidVersion != other.androidVersion) return false
        if (apiLevel != other.apiLevel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appVersionName.hashCode()
        result = 31 * result + build.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + androidVersion.hashCode()
        result = 31 * result + apiLevel.hashCode()
        return result
    }
}
