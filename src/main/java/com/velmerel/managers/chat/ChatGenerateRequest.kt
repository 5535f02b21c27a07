package com.velmerel.managers.chat

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * metaPromptTrigger is required; userInput and bannedReference default to null.
 */
@Keep
data class ChatGenerateRequest(
    @JsonKey("meta_prompt_trigger")
    val metaPromptTrigger: String,
    @JsonKey("user_input")
    val userInput: String? = null,
    @JsonKey("banned_reference")
    val bannedReference: String? = null,
)
