/*
 * Stores a session id with a Long timestamp; both are mutable, and Gson maps them by the given
 * JSON names.
 */
package com.zalmerix.data.taggstar.requests

import com.google.gson.annotations.SerializedName

data class TaggStarSessionDto(
    @SerializedName("timestamp")
    var timestamp: Long,
    @SerializedName("sessionId")
    var sessionId: String
)
