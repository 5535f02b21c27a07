package util

/**
 * The text after the last " %% " (the separator between a stored date and the quote), or the whole
 * text when it has none.
 */
fun extractAfterDelimiter(text: String): String = text.substringAfterLast(" %% ")
