package com.zalmerix.app.remoteconfig

/**
 * A version such as "4.12.1", compared part by part as numbers ("4.10" is above "4.9"). A missing
 * or non-numeric part counts as 0, so an empty string is 0.0.0.
 */
class SemanticVersion(val version: String) : Comparable<SemanticVersion> {

    private val parts: List<Int> = version.trim().split('.').map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: SemanticVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val compared = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (compared != 0) return compared
        }
        return 0
    }
}
