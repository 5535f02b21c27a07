/*
 * Holds the Gson-deserialised suggestions payload, an intro plus option labels, which
 * toSuggestionsMessage turns into a message with chips.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatSuggestionsResponse(
    @SerializedName("intro") val intro: String,
    @SerializedName("options") val options: List<Option>
) {
    @Keep
    data class Option(
        @SerializedName("label") val label: String
    )
}
