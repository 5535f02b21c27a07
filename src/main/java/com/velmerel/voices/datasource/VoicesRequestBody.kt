/*
 * Gson request body for a voices call: each field maps to a snake_case JSON key, and quote texts
 * and ids travel as two parallel lists that default to empty.
 */
package com.velmerel.voices.datasource

import com.google.gson.annotations.SerializedName

data class VoicesRequestBody(
    @SerializedName("user_id")
    private val userId: String,
    @SerializedName("origin")
    private val origin: String,
    @SerializedName("quotes")
    private val quotes: List<String> = listOf(),
    @SerializedName("quotes_ids")
    private val quotesIds: List<String> = listOf(),
    @SerializedName("name")
    private val name: String,
    @SerializedName("language")
    private val language: String,
)
