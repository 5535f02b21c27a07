/*
 * Normalizes subscription status strings and turns option numbers into letters.
 */
package app.content

fun String.subscriptionStatus(): String = when (this) {
    "cancelled", "trial", "subscribed", "expired" -> this
    else -> "free"
}

/**
 * 1 to 10 map to A to J, and any other value, including 0 or negatives, gives "K".
 */
fun optionLetter(i: Int): String = when (i) { 1 -> "A"; 2 -> "B"; 3 -> "C"; 4 -> "D"; 5 -> "E"; 6 -> "F"; 7 -> "G"; 8 -> "H"; 9 -> "I"; 10 -> "J"; else -> "K" }
