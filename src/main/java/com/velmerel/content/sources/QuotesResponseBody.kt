package com.velmerel.content.sources

import json.SerializedName

/**
 * Wraps the quotes array; each element maps to one RemoteQuoteDto.
 */
data class QuotesResponseBody(
    @SerializedName("quotes")
    val quotes: List<RemoteQuoteDto>
)
