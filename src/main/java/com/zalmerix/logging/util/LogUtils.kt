/*
 * Space-joins log parts and builds a class-name-and-hash prefix for an object.
 */
package com.zalmerix.logging.util

object LogUtils {

    @JvmStatic
    fun join(vararg logs: String): String =
        logs.joinToString(" ")

    @JvmStatic
    fun describe(any: Any): String =
        "[${any::class.java.simpleName}#${any.hashCode()}] "
}
