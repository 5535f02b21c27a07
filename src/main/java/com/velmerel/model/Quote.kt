package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A quote as shown: its text and author (parsed from the stored "text @ author" form), with the
 * word, its transcription and example when the quote is a word of the day.
 */
@Keep
data class Quote(
    var text: String = "",
    var author: String = "",
    var link: String = "",
    var date: String = "",
    var word: String = "",
    var wordTranscription: String = "",
    var example: String = "",
) : Serializable
