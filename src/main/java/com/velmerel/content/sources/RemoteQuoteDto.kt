/*
 * Gson model of one quote, as listed in QuotesResponseBody.
 */
package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/**
 * metadata holds arbitrary JSON values typed as Any. Its empty-map default applies when the object
 * is built through the Kotlin constructor.
 */
data class RemoteQuoteDto(
    @SerializedName("id")
    val id: String,

    @SerializedName("raw")
    val raw: String,

    @SerializedName("categories")
    val categories: List<String>,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("metadata")
    val metadata: Map<String, Any> = emptyMap()
)
