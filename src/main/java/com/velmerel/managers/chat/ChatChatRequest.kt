package com.velmerel.managers.chat

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * Only userInput is required; lastMessage, currentState and bannedReference default to null when
 * omitted.
 */
@Keep
data class ChatChatRequest(
    @JsonKey("user_input")
    val userInput: String,
    @JsonKey("last_message")
    val lastMessage: String? = null,
    @JsonKey("current_state")
    val currentState: String? = null,
    @JsonKey("banned_reference")
    val bannedReference: String? = null,
)
