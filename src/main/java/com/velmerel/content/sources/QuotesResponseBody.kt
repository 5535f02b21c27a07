/*
 * Response wrapper that Gson fills from the quotes array of a JSON object.
 */
package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

data class QuotesResponseBody(
    @SerializedName("quotes")
    val quotes: List<RemoteQuoteDto>
)
