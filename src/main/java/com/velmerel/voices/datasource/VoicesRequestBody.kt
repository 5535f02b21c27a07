package com.velmerel.voices.datasource

import e9.c_2

/**
 * quotes and quotesIds default to empty, so they can be left out.
 */
data class VoicesRequestBody(
    @c_2("user_id")
    private val userId: String,
    @c_2("origin")
    private val origin: String,
    @c_2("quotes")
    private val quotes: List<String> = listOf(),
    @c_2("quotes_ids")
    private val quotesIds: List<String> = listOf(),
    @c_2("name")
    private val name: String,
    @c_2("language")
    private val language: String,
)
