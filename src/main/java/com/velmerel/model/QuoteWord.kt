package com.velmerel.model

import voices.VoiceItem

/** A word of a quote with the voices it is recorded in. */
data class QuoteWord(
    val word: String,
    val voices: List<VoiceItem>
)
