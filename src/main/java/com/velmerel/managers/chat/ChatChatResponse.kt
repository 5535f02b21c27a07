/*
 * Holds a parsed chat reply: reply texts, an optional verse reference and response type, and the
 * follow-up options the user can pick.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every string is nullable, so keys missing from the reply stay null.
 */
@Keep
data class ChatChatResponse(
    @SerializedName("intro")
    val intro: String?,
    @SerializedName("response")
    val response: String?,
    @SerializedName("verse_reference")
    val verseReference: String?,
    @SerializedName("response_type")
    val responseType: String?,
    @SerializedName("options")
    val options: List<Option>,
    @SerializedName("prompt_used")
    val prompt: String?,
) {
    /**
     * One selectable follow-up, read from each entry of the "options" array.
     */
    @Keep
    data class Option(
        @SerializedName("id")
        val id: String,
        @SerializedName("label")
        val label: String,
        @SerializedName("trigger")
        val trigger: String,
        @SerializedName("input_type")
        val inputType: String,
    )
}
