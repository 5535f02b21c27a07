/*
 * Converts gender values in two directions: raw answer text into stored keys, and Gender values
 * into localized labels read from string resources.
 */
package app.content

import android.content.Context
import app.resources.R

/**
 * The match is exact and case-sensitive, and "other" becomes "others". Any other input, such as
 * "Male", gives an empty string.
 */
fun String.toNormalizedGender(): String {
    return when (this) {
        "male" -> "male"
        "female" -> "female"
        "other" -> "others"
        "non binary" -> "non_binary"
        else -> ""
    }
}

fun Gender.toDisplayName(context: Context) : String {
    return when (this) {
        Gender.Female -> context.getString(R.string.gender_female)
        Gender.Male -> context.getString(R.string.gender_male)
        Gender.NonBinary -> context.getString(R.string.gender_non_binary)
        Gender.Other -> context.getString(R.string.gender_other)
        Gender.NotToSay -> context.getString(R.string.gender_not_to_say)
        else -> ""
    }
}
