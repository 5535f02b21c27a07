/*
 * Request body for fetching quotes: Gson writes each property under its annotated snake_case key,
 * so the Kotlin names number, gender, reads and favorites differ from their JSON keys.
 */
package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so every caller must supply all ten values, including the quote count
 * sent as n_quotes.
 */
data class QuotesRequestBody(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("language")
    val language: String,

    @SerializedName("categories")
    val categories: List<String>,

    @SerializedName("n_quotes")
    val number: Int,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("user_gender")
    val gender: String,

    @SerializedName("user_country")
    val country: String,

    @SerializedName("user_tags")
    val tags: List<String>,

    @SerializedName("user_reads_ids")
    val reads: List<String>,

    @SerializedName("user_likes_ids")
    val favorites: List<String>
)
