package app.util

/** The text with everything but letters, digits, spaces, hyphens and apostrophes dropped, trimmed. */
fun String.cleanWord(): String = filter { it.isLetterOrDigit() || it == ' ' || it == '-' || it == '\'' }.trim()
