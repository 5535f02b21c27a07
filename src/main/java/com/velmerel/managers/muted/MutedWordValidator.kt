package com.velmerel.managers.muted

/** Whether a typed word can be muted: it must hold something besides blanks. */
object MutedWordValidator {
    fun isValid(word: String): Boolean = word.isNotBlank()
}
