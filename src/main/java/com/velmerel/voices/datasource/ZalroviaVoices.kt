package com.velmerel.voices.datasource

import com.google.gson.annotations.SerializedName

/** One ElevenLabs voice asked about: its id and name. */
data class ZalroviaVoiceCard(
    @SerializedName("voice_id")
    private val voiceId: String,
    @SerializedName("name")
    private val name: String,
)

/** The request for the Zalrovia voices that stand for the given ElevenLabs voices. */
data class ZalroviaVoicesRequestBody(
    @SerializedName("voices")
    private val voices: List<ZalroviaVoiceCard>,
    @SerializedName("origin")
    private val origin: String,
    @SerializedName("user_id")
    private val userId: String,
)

/** A Zalrovia voice: its own id and the ElevenLabs voice it stands for. */
data class ZalroviaVoiceDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("voice_id")
    val voiceId: String,
)

data class ZalroviaVoicesResponseBody(
    @SerializedName("voices")
    val voices: List<ZalroviaVoiceDto>?,
)
