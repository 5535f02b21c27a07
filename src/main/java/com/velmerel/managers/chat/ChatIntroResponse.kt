package com.velmerel.managers.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike the chat and generate responses, introText and options are non-null here, and Option uses
 * a title key instead of label.
 */
@Keep
data class ChatIntroResponse(
    @SerializedName("intro_text")
    val introText: String,
    @SerializedName("options")
    val options: List<Option>,
) {
    /**
     * Data class representing an option in the chat intro response.
     * @property id Identifier for the option.
     * @property title Display title for the option.
     * @property trigger Trigger associated with the option.
     * @property inputType Type of input expected for the option.
     */
    @Keep
    data class Option(
        @SerializedName("id")
        val id: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("trigger")
        val trigger: String,
        @SerializedName("input_type")
        val inputType: String,
    )
}
