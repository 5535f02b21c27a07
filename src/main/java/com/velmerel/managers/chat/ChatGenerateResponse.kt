/*
 * Holds a parsed generate reply, shaped like the chat reply but without a response type: reply
 * texts, a verse reference and follow-up options.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Strings are nullable, so keys absent from the JSON stay null.
 */
@Keep
data class ChatGenerateResponse(
    @SerializedName("intro")
    val intro: String?,
    @SerializedName("response")
    val response: String?,
    @SerializedName("verse_reference")
    val verseReference: String?,
    @SerializedName("options")
    val options: List<Option>,
    @SerializedName("prompt_used")
    val prompt: String?,
) {
    /**
     * Same four option fields as the chat reply, under the same JSON keys.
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
