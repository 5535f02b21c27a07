package com.velmerel.managers.chat

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * This is the same shape as ChatChatResponse without response_type, and prompt still reads the
 * prompt_used key.
 */
@Keep
data class ChatGenerateResponse(
    @JsonKey("intro")
    val intro: String?,
    @JsonKey("response")
    val response: String?,
    @JsonKey("verse_reference")
    val verseReference: String?,
    @JsonKey("options")
    val options: List<Option>,
    @JsonKey("prompt_used")
    val prompt: String?,
) {
    @Keep
    data class Option(
        @JsonKey("id")
        val id: String,
        @JsonKey("label")
        val label: String,
        @JsonKey("trigger")
        val trigger: String,
        @JsonKey("input_type")
        val inputType: String,
    )
}
