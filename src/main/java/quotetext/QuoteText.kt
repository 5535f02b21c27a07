/*
 * Prepares quote text for word exercises. It removes part-of-speech labels, blanks a target word
 * in the example with one underscore per character, and finds which label a text carries. Label
 * lookups are plain substring checks in enum order, so the first listed label found wins.
 */
package quotetext

import app.content.PartOfSpeech
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote

/**
 * Trims first so that outer spaces don't block unwrapping, e.g. " (big) " gives "big".
 */
fun String.stripParentheses(): String = trim().removePrefix("(").removeSuffix(")")

fun Quote.removeWordTypeMarkers(): String {
	var quote = this.text
	PartOfSpeech.entries.forEach {
		quote = quote.replace(it.label, "")
	}
	return quote.trim()
}

/**
 * Works on example, not text, with labels removed first. Matches are whole-word and
 * case-insensitive, so text length is kept.
 */
fun Quote.blankOutWord(excludedWord: String): String {
	var quote = this.example
	PartOfSpeech.entries.forEach {
		quote = quote.replace(it.label, "")
	}
	val result = if (excludedWord.contains("/")) {
		// Gendered form such as "word/a": blank the base word, its feminine form and the full form
		val words = excludedWord.split("/", limit = 2)
		val masculineRaw = words[0].trim()
		val feminineRaw = words[1].trim()
		val masculine = masculineRaw
		// A masculine form ending in "o" with suffix "a" swaps the last letter, e.g. "nuevo/a"
		// gives "nueva"; otherwise the suffix is appended, e.g. "profesor/a" gives "profesora".
		val feminine = if (masculineRaw.endsWith("o") && feminineRaw == "a") masculineRaw.dropLast(1) + "a" else masculineRaw + feminineRaw

		val male = Regex("\\b" + Regex.escape(masculine) + "\\b", RegexOption.IGNORE_CASE)
		val female = Regex("\\b" + Regex.escape(feminine) + "\\b", RegexOption.IGNORE_CASE)
		val full = Regex("\\b" + Regex.escape(excludedWord) + "\\b", RegexOption.IGNORE_CASE)

		quote = male.replace(quote) { match -> "_".repeat(match.value.length) }
		quote = female.replace(quote) { match -> "_".repeat(match.value.length) }
		quote = full.replace(quote) { match -> "_".repeat(match.value.length) }

		quote
	} else {
		val wordRegex = Regex("\\b" + Regex.escape(excludedWord) + "\\b", RegexOption.IGNORE_CASE)
		wordRegex.replace(quote) { match -> "_".repeat(match.value.length) }
	}

	// This is the same trim-and-unwrap as stripParentheses, applied after blanking.
	return result.trim().removePrefix("(").removeSuffix(")")
}

fun Quote.findWordTypeInText(): PartOfSpeech? {
	return PartOfSpeech.entries.find { this.text.contains(it.label) }
}

/**
 * Falls back to Adjective when no label occurs, so this never returns null, unlike
 * findWordTypeInText.
 */
fun UserQuote.findWordTypeOfUserQuote(): PartOfSpeech {
	return PartOfSpeech.entries.find { this.quote.contains(it.label) }
		?: PartOfSpeech.Adjective
}
