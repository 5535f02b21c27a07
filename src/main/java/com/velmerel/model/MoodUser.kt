package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MoodUser(
    val mood: String,
    val reasons: List<String>,
    val date: Long = System.currentTimeMillis(),
    val notes: List<MoodNotes> = emptyList()
) : Serializable {
    /**
     * A null note gives an empty notes list, and date takes the current time when the instance is
     * built.
     */
    constructor(mood: String, reasons: List<String>, note: MoodNotes?) : this(
        mood = mood,
        reasons = reasons,
        notes = if (note != null) listOf(note) else listOf()
    )

    // Deserialized instances may carry a null notes list despite the declared type.
    fun verified(): MoodUser = this.copy(notes = notes ?: emptyList())
}
