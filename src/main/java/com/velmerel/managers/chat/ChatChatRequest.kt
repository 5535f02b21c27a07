/*
 * Body of a chat request, written by Gson under the snake_case JSON keys named below.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only userInput is required; null optional fields are left out under Gson's default settings.
 */
@Keep
data class ChatChatRequest(
    @SerializedName("user_input")
    val userInput: String,
    @SerializedName("last_message")
    val lastMessage: String? = null,
    @SerializedName("current_state")
    val currentState: String? = null,
    @SerializedName("banned_reference")
    val bannedReference: String? = null,
)
