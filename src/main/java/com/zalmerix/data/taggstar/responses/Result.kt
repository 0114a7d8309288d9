/*
 * Carries run and event group identifiers plus a success flag.
 */
package com.zalmerix.data.taggstar.responses

data class Result(
    val moduleRunId: String,
    val eventGroupId: String,
    val success: Boolean
)
