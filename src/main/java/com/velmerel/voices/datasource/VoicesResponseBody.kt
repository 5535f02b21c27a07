package com.velmerel.voices.datasource

import e9.c_2

/**
 * Only audioUrl is readable outside; the other fields are private.
 */
data class VoicesResponseBody(
    @c_2("voice_id")
    private val voiceId: String,
    @c_2("audios")
    private val voices: List<Any>,
    @c_2("audio_url")
    val audioUrl: String,
    @c_2("exists")
    private val exists: Boolean
)
