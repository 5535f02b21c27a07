/*
 * Gson response body for a voices call; the JSON key audios maps to voices, and only audioUrl is
 * readable from outside the class.
 */
package com.velmerel.voices.datasource

import com.google.gson.annotations.SerializedName

data class VoicesResponseBody(
    @SerializedName("voice_id")
    private val voiceId: String,
    @SerializedName("audios")
    private val voices: List<Any>,
    @SerializedName("audio_url")
    val audioUrl: String,
    @SerializedName("exists")
    private val exists: Boolean
)
