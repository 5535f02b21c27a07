package com.velmerel.managers.chat

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * Only options is non-null, and the JSON key prompt_used fills the property named prompt.
 */
@Keep
data class ChatChatResponse(
    @JsonKey("intro")
    val intro: String?,
    @JsonKey("response")
    val response: String?,
    @JsonKey("verse_reference")
    val verseReference: String?,
    @JsonKey("response_type")
    val responseType: String?,
    @JsonKey("options")
    val options: List<Option>,
    @JsonKey("prompt_used")
    val prompt: String?,
) {
    /**
     * Options carry label and trigger keys, whereas intro options use title instead of label.
     */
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
