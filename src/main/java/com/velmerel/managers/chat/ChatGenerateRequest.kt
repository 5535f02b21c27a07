/*
 * Request body keyed by a required meta prompt trigger, with optional input and banned reference.
 */
package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both nullable fields default to null.
 */
@Keep
data class ChatGenerateRequest(
    @SerializedName("meta_prompt_trigger")
    val metaPromptTrigger: String,
    @SerializedName("user_input")
    val userInput: String? = null,
    @SerializedName("banned_reference")
    val bannedReference: String? = null,
)
